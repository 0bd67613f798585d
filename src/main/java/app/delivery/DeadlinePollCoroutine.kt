package app.delivery

import app.overlay.AppEnterOutbox
import S2.C_2
import U2.e

suspend fun deadlinePollCoroutine(delivery: AppEnterOutbox): Boolean {
    (delivery.windowLocation as e).n(Unit)
    // Returns true once nothing is due, and false when the next due time is 45 s or more from the
    // start.
    val deadline = System.currentTimeMillis() + 45_000
    while (true) {
        val next = (delivery.layoutParams as AppEnterOutboxDb).nextDueAt() ?: return true
        if (next >= deadline) {
            return false
        }
        C_2.h(1_000)
    }
}
