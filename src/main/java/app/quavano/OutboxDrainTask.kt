/*
 * Lets a launched coroutine run QuavaNo.drainOutbox as its own task.
 */
package app.quavano

// QuavaNo.start() 启动的协程块。
internal class OutboxDrainTask(private val owner: QuavaNo) {
    suspend fun run() = owner.drainOutbox()
}
