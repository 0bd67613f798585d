/*
 * Drains every due app-enter event, then waits. It waits for a wake-up when nothing is scheduled,
 * or until the next due time, clamped to 100 ms to 60 s. Ordinary failures log and pause one
 * second; cancellation ends the loop.
 */
package app.delivery

import android.util.Log
import app.overlay.AppEnterOutbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

suspend fun deliveryRetryCoroutine(
    scope: CoroutineScope,
    delivery: AppEnterOutbox
) {
    while (scope.isActive) {
        try {
            // Repeats until deliverAppEnter returns false, passing a fresh timestamp each pass.
            while (
                run {
                    val now = System.currentTimeMillis()
                    delivery.screenLocation.deliverAppEnter(now)
                }
            ) {
            }
            val nextRetry = delivery.layoutParams.nextDueAt()
            if (nextRetry == null) {
                delivery.windowLocation.receive()
                continue
            }
            val delay = (nextRetry - System.currentTimeMillis()).coerceIn(100L, 60_000L)
            withTimeoutOrNull(delay) { flushCoroutine(delivery) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w("AppEnterOutbox", "APP_ENTER_DELIVERY_RETRY_RETAINED")
            delay(1_000)
        }
    }
}
