package tech.evmeto.congress

import io.sentry.Sentry

/**
 * Hands an uncaught exception to Sentry, then to the handler that was installed before this one.
 */
class MySentryExceptionHandler : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Sentry.captureException(throwable)
        Sentry.flush(2000)
        previous?.uncaughtException(thread, throwable)
    }
}
