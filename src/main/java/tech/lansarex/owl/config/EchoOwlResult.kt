/*
 * Holds a detected screenshot's file path and its width and height.
 */
package tech.lansarex.owl.config

data class EchoOwlResult(val path: String, val width: Int, val height: Int)
