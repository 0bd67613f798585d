/*
 * Waits for the outbox to become ready and wakes the worker. It then polls once a second until no
 * active or sending row remains.
 */
package app.quavano

import kotlinx.coroutines.delay

// QuavaNo.check() 中带超时执行的挂起块。
internal class OutboxPendingCheck(private val owner: QuavaNo) {
    suspend fun check(): Boolean {
        owner.results.await()
        owner.flushSignal.trySend(Unit)
        while (true) {
            val pending = synchronized(owner.store) {
                owner.store.readableDatabase.rawQuery(
                    "SELECT 1 FROM click_outbox WHERE state IN (?,?,?,?) LIMIT 1",
                    arrayOf(*QuavaNoDatabase.ACTIVE_STATES, "SENDING"),
                ).use { cursor -> cursor.moveToFirst() }
            }
            if (!pending) return true
            val nextDue = owner.store.nextDueAtMs()
            // A next due time more than 45 seconds away cannot be reached within check()'s
            // 45-second timeout, so it returns false now instead of polling.
            if (nextDue != null && nextDue - System.currentTimeMillis() > 45_000L) return false
            delay(1_000)
        }
    }
}
