/*
 * Adds one slot to a RequestScheduler's queue under a limiter permit, wakes a worker, then
 * suspends on the slot's pending signal.
 */
package app.media

import kotlin.jvm.internal.Ref.BooleanRef

internal class EnqueueRequest(
    private val scheduler: RequestScheduler,
    private val request: CachedImageSlot,
    private val handle: BooleanRef
) {
    suspend fun run() {
        scheduler.limiter.acquire()
        try {
            synchronized(scheduler.lock) {
                check(!scheduler.closed)
                scheduler.queue.add(request)
                handle.element = true
            }
        } catch (ex: Throwable) {
            scheduler.limiter.release()
            throw ex
        }
        // Wake a drain worker.
        scheduler.channel.trySend(Unit)
        request.pending.await()
    }
}
