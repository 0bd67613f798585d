/*
 * Serves byte fetches through one shared priority queue, capped at 64 queued slots by a semaphore
 * and worked by four coroutines in a supervisor scope. fetch builds a slot, enqueues it through
 * EnqueueRequest within a 30-second limit, then awaits the slot's completion. The queue is touched
 * only under lock, and it is shared with EnqueueRequest and the workers along with channel and
 * limiter. close drains the queue, cancels each drained slot and stops the workers.
 */
package app.media

import app.media.envelope.EnvelopeException
import java.io.Closeable
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Semaphore

class RequestScheduler : Closeable {
    private val timeoutMillis: Long = 30_000L
    @Volatile
    internal var closed = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The head is the smallest slot, ordered by attempts, then loadedAt, then expiresAt.
     */
    internal val queue: PriorityQueue<CachedImageSlot> = PriorityQueue(
        compareBy(CachedImageSlot::attempts, CachedImageSlot::loadedAt)
            .thenBy { it.expiresAt }
    )
    internal val lock = Any()
    /**
     * Conflated, so repeated wake-ups merge into one pending signal and trySend does not suspend.
     */
    internal val channel = Channel<Unit>(Channel.CONFLATED)
    internal val limiter = Semaphore(64)
    private val requestIds = AtomicLong()

    init {
        repeat(4) {
            scope.launch {
                DrainLoop(this@RequestScheduler).run()
            }
        }
    }

    suspend fun fetch(lease: EncryptedCoilData, priority: Int): ByteArray {
        // Priority is clamped to 0 or 1, so 5 becomes 1 and -3 becomes 0.
        val request = CachedImageSlot(lease, System.nanoTime(), priority.coerceIn(0, 1), requestIds.incrementAndGet())
        val handle = BooleanRef()
        // Set once the bytes are handed to the caller; otherwise they are wiped.
        var succeeded = false
        try {
            try {
                withTimeout(timeoutMillis) {
                    val enqueue = EnqueueRequest(this@RequestScheduler, request, handle)
                    enqueue.run()
                }
            } catch (ex: TimeoutCancellationException) {
                throw EnvelopeException("TIME_BUDGET")
            }
            val bytes = request.completion.await() as ByteArray
            // If the caller was cancelled just as completion arrived, this throws, and the bytes
            // are then wiped in finally.
            currentCoroutineContext().ensureActive()
            succeeded = true
            return bytes
        } finally {
            request.lock.cancel()
            if (!request.completion.isCompleted) {
                request.completion.cancel()
            }
            request.pending.cancel()
            if (!succeeded) {
                request.bytes?.fill(0)
            }
            // The permit is released here only when this call removes the slot, which avoids a
            // second release once a worker or close has already taken it.
            if (handle.element) {
                val removed = synchronized(lock) { queue.remove(request) }
                if (removed) {
                    limiter.release()
                }
            }
        }
    }

    override fun close() {
        // Set before draining so that EnqueueRequest's check under the same lock refuses later
        // adds, and each drained slot returns exactly one permit.
        closed = true
        val pending = synchronized(lock) {
            queue.toList().also { queue.clear() }
        }
        for (slot in pending) {
            slot.lock.cancel()
            slot.completion.cancel()
            slot.pending.cancel()
            limiter.release()
        }
        channel.close()
        scope.cancel()
    }
}
