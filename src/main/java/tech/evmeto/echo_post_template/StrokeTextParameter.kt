/*
 * Immutable set of text styling values keyed by id; omitted shadow, spacing and stroke fields
 * default to zero, and text color to white.
 */
package tech.evmeto.echo_post_template

import android.graphics.Color

data class StrokeTextParameter(
    val id: String,
    val shadowRadius: Float = 0f,
    val shadowDx: Float = 0f,
    val shadowDy: Float = 0f,
    val shadowColor: Int = 0,
    val letterSpacing: Float = 0f,
    val strokeWidth: Float = 0f,
    val strokeColor: Int = 0,
    val defaultTextColor: Int = Color.WHITE,
)
