/*
 * Runs the outbox worker in two phases. First it retries recoverInFlight once a second until it
 * succeeds, then completes results. After that it loops: each pass delivers up to 20 items, then
 * sleeps until the next due time or a flush signal. On a delivery error it sets networkState.flag,
 * so the next pass first calls recoverInFlight with a time five seconds ahead.
 */
package app.quavano

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

// QuavaNo.start() 启动的协程块。
internal class OutboxWorkerLoop(private val owner: QuavaNo) {
    suspend fun run(scope: CoroutineScope) {
        // Completing results releases every coroutine awaiting it, which includes drainOutbox,
        // check and the delivery loop below.
        while (scope.isActive && !owner.results.isCompleted) {
            try {
                owner.store.recoverInFlight(System.currentTimeMillis())
                owner.results.complete(Unit)
            } catch (e: Exception) {
                owner.storageFailures.incrementAndGet()
                if (owner.retryLogged.compareAndSet(false, true)) Log.e("QuavaNo", "CLICK_STORAGE_RETRY_RETAINED")
                delay(1_000)
            }
        }
        while (scope.isActive) {
            // 上一轮出错后，先把到期时间推迟 5 秒
            if (owner.networkState.flag) {
                try {
                    (owner.networkState.value as QuavaNoDatabase).recoverInFlight(System.currentTimeMillis() + 5_000L)
                    // The flag is cleared only after the shifted flush succeeds; if the flush
                    // fails, the flag stays set and the step is retried a second later.
                    owner.networkState.flag = false
                } catch (e: Exception) {
                    delay(1_000)
                    continue
                }
            }
            try {
                // 每轮最多投递 20 条
                var rounds = 0
                while (rounds++ < 20) {
                    // A null delivery ends the batch before the 20-item cap is reached.
                    val delivery = owner.sender.deliverQuavaNo() ?: break
                    owner.lock.dispatch(delivery.eventId, delivery.attempt)
                    Log.i("QuavaNo", "CLICK_DELIVERY ack_stored=" + (delivery.attempt is Stored))
                }
                val nextDue = owner.store.nextDueAtMs()
                if (nextDue == null) {
                    owner.flushSignal.receive()
                } else {
                    // The wait is clamped to between 100 ms and 60 seconds. For example, a row due
                    // in 30 ms waits 100 ms, and a row due in 5 minutes waits 60 seconds. A flush
                    // signal ends the wait sooner.
                    withTimeoutOrNull((nextDue - System.currentTimeMillis())
                        .coerceIn(100L, 60_000L)) { OutboxWaitTask(owner).run() }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope stops the loop instead of
                // being handled as a delivery error.
                throw e
            } catch (e: Exception) {
                owner.networkState.flag = true
                delay(1_000)
            }
        }
    }
}
