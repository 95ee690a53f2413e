@file:JvmName("UtilsKt")

package tech.evmeto.congress

import android.content.Intent

/**
 * Reuses an existing instance and drops every activity above it.
 */
fun Intent.singleTask(): Intent {
    return this
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

/**
 * Starts in a fresh task and clears any existing one.
 */
fun Intent.newTask(): Intent {
    return this
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
}
