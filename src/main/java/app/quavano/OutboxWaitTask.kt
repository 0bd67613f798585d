/*
 * Suspends until flushSignal receives a send; it serves as a timed wait.
 */
package app.quavano

// OutboxWorkerLoop 中带超时等待的挂起块。
internal class OutboxWaitTask(private val owner: QuavaNo) {
    suspend fun run() {
        owner.flushSignal.receive()
    }
}
