/*
 * Sends an error to Sentry with its type as a tag and the message and details as extras. All three
 * are set inside withScope, so they apply to this event only.
 */
package com.alrolio.notifications.utils

import io.sentry.Sentry

object ErrorReporter {
    /** Sends the error to Sentry, tagged with its type and with what it was about. */
    fun reportError(message: String, details: String, type: String, e: Throwable) {
        Sentry.withScope { scope ->
            scope.setTag("type", type)
            scope.setExtra("message", message)
            scope.setExtra("details", details)
            Sentry.captureException(e)
        }
    }
}
