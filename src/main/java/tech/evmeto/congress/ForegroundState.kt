/*
 * Names three states, BACKGROUND, FOREGROUND and NONE, with no attached data.
 */
package tech.evmeto.congress

enum class ForegroundState {
    BACKGROUND,
    FOREGROUND,
    NONE;
}
