/*
 * After results completes, this task makes every waiting row due now when force is set (the
 * network came back). It then signals the worker once. Any thrown failure is ignored.
 */
package app.quavano

import kotlinx.coroutines.CoroutineScope

// 等待就绪后触发一次补报的协程块。
internal class OutboxStartupTask(private val owner: QuavaNo, private val force: Boolean) {
    suspend fun run(scope: CoroutineScope) {
        try {
            owner.results.await()
            if (force) owner.store.shiftDueTimes(System.currentTimeMillis())
            owner.flushSignal.trySend(Unit)
        } catch (e: Throwable) {
            // 失败时忽略
        }
    }
}
