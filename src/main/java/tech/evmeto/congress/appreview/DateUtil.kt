/*
 * Converts the signed gap between a millisecond timestamp and now into the requested unit as a
 * Double.
 */
package tech.evmeto.congress.appreview

import java.util.concurrent.TimeUnit

object DateUtil {
    fun timeFromNow(date: Long, timeUnit: TimeUnit): Double {
        // The result is positive for future times and negative for past ones: a date 90,000 ms ago
        // in MINUTES gives -1.5.
        val millis = date - System.currentTimeMillis()

        return when (timeUnit) {
            TimeUnit.NANOSECONDS -> millis * 1.0 * 1000 * 1000
            TimeUnit.MICROSECONDS -> millis * 1.0 * 1000
            TimeUnit.MILLISECONDS -> millis * 1.0
            TimeUnit.SECONDS -> millis * 1.0 / 1000
            TimeUnit.MINUTES -> millis * 1.0 / 1000 / 60
            TimeUnit.HOURS -> millis * 1.0 / 1000 / 60 / 60
            TimeUnit.DAYS -> millis * 1.0 / 1000 / 60 / 60 / 24
        }
    }
}
