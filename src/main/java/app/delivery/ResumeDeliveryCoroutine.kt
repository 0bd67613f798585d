/*
 * Flushes the outbox once when AppEnterDelivery.start launches it.
 */
package app.delivery

import app.overlay.AppEnterOutbox

suspend fun resumeDeliveryCoroutine(delivery: AppEnterOutbox) {
    AppEnterOutbox.flushOutbox(delivery)
}
