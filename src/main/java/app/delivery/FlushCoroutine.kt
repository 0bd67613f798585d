package app.delivery

import app.overlay.AppEnterOutbox
import U2.e

/**
 * windowLocation must be a U2.e instance, or the cast throws.
 */
suspend fun flushCoroutine(delivery: AppEnterOutbox) {
    (delivery.windowLocation as e).C()
}
