package app.quavano

import kotlinx.coroutines.delay

/** Turns a click's save and delivery results into where to navigate (AttributionRequestJob). */
object ClickSendRetrier {
    private const val MAX_ATTEMPTS = 3

    /**
     * A click that was not saved falls back to the product's own link. A stored one opens the
     * server's redirect when it gave one, a rejected one opens nothing; other results are asked
     * again after initialDelayMs, doubled each time, before falling back.
     */
    suspend fun sendWithRetry(
        shouldGive: suspend () -> Boolean,
        send: suspend () -> Any?,
        onRetry: suspend () -> Unit,
        shouldAbort: () -> Boolean,
        initialDelayMs: Long,
    ): ListUtils {
        if (!shouldGive()) return UseFallback
        var delayMs = initialDelayMs
        for (attempt in 1..MAX_ATTEMPTS) {
            when (val result = send()) {
                is Stored -> return if (result.redirectUrl.isNotEmpty()) ServerTarget(result.redirectUrl) else UseFallback
                is Rejected -> return SendFailed
            }
            if (attempt == MAX_ATTEMPTS || shouldAbort()) break
            delay(delayMs)
            onRetry()
            delayMs *= 2
        }
        return UseFallback
    }
}
