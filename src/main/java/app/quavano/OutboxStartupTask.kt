/*
 * After results completes, this task can record the current time as the last flush time when force
 * is set. It then signals the worker once. Any thrown failure is ignored.
 */
package app.quavano

import kotlinx.coroutines.CoroutineScope

// 等待就绪后触发一次补报的协程块。
internal class OutboxStartupTask(private val owner: QuavaNo, private val force: Boolean) {
    suspend fun run(scope: CoroutineScope) {
        try {
            owner.results.await()
            if (force) owner.store.setLastFlushTime(System.currentTimeMillis())
            owner.flushSignal.trySend(Unit)
        } catch (e: Throwable) {
            // 失败时忽略
        }
    }
}
