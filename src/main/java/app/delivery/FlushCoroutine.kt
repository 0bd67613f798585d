package app.delivery

import app.overlay.AppEnterOutbox

/**
 * Waits for the next wake-up of the sender.
 */
suspend fun flushCoroutine(delivery: AppEnterOutbox) {
    delivery.windowLocation.receive()
}
