package app.media

/**
 * One worker of the scheduler: woken through its channel, takes the queued slots in order, frees
 * each one's permit, and downloads it within the time budget, completing the slot with the bytes
 * or the failure.
 */
internal class DrainLoop(private val scheduler: RequestScheduler) {
    suspend fun run() {
        for (wake in scheduler.channel) {
            while (true) {
                val slot = synchronized(scheduler.lock) { scheduler.queue.poll() } ?: break
                scheduler.limiter.release()
                slot.pending.complete(Unit)
                try {
                    val bytes = BudgetedFetchFunction.INSTANCE.invoke(slot.data, slot.lock, BUDGET_MILLIS) as ByteArray
                    slot.bytes = bytes
                    if (!slot.completion.complete(bytes)) bytes.fill(0)
                } catch (t: Throwable) {
                    slot.completion.completeExceptionally(t)
                }
            }
        }
    }

    private companion object {
        const val BUDGET_MILLIS = 20_000L
    }
}
