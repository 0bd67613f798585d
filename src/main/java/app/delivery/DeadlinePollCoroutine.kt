/*
 * Wakes the sender, then polls each second until nothing is due (true) or the next due time passes
 * 45 seconds (false).
 */
package app.delivery

import app.overlay.AppEnterOutbox
import kotlinx.coroutines.delay

suspend fun deadlinePollCoroutine(delivery: AppEnterOutbox): Boolean {
    delivery.windowLocation.trySend(Unit)
    val deadline = System.currentTimeMillis() + 45_000
    while (true) {
        val next = delivery.layoutParams.nextDueAt() ?: return true
        if (next >= deadline) {
            return false
        }
        delay(1_000)
    }
}
