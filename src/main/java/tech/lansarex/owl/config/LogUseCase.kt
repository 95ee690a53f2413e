/*
 * Gives implementers default debug and error logging under one shared tag.
 */
package tech.lansarex.owl.config

import android.util.Log

private const val TAG = "Owl"

interface LogUseCase {
    fun logD(message: String) {
        Log.d(TAG, message)
    }

    fun logE(message: String) {
        Log.e(TAG, message)
    }
}
