/*
 * Caps the bytes reserved by concurrent callers at the smaller of 96 MiB and a quarter of max
 * heap. Callers that don't fit park on a deferred until a release wakes every waiter, then retry.
 * withBudget reserves before its block and releases after it.
 */
package app.media

import app.media.envelope.EnvelopeException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ensureActive

class ByteBudgetGate {
  @JvmField internal val lock = Any()
  @JvmField internal val waiters = ArrayList<CompletableDeferred<Unit>>()
  @JvmField internal var usedBytes = 0L

  private val budgetLimit: Long
    get() = minOf(96L * 1024L * 1024L, Runtime.getRuntime().maxMemory() / 4)

  suspend fun acquireBudget(bytes: Long): () -> Unit {
    if (bytes <= 0L || bytes > budgetLimit) {
      throw EnvelopeException("DECODE_MEMORY_BUDGET")
    }
    while (true) {
      val waiter: CompletableDeferred<Unit>
      synchronized(lock) {
        // Compares against the free remainder; e.g. limit 64 MiB, used 60 MiB, request 8 MiB must
        // wait.
        if (bytes <= budgetLimit - usedBytes) {
          usedBytes += bytes
          val released = AtomicBoolean()
          // Gives the reserved bytes back at most once and wakes the waiting callers.
          return {
            if (released.compareAndSet(false, true)) {
              synchronized(lock) {
                usedBytes -= bytes
                waiters.forEach { it.complete(Unit) }
              }
            }
          }
        }
        waiter = CompletableDeferred()
        waiters.add(waiter)
      }
      try {
        waiter.await()
      } finally {
        // A waiter leaves the list whether woken or cancelled; a woken caller loops and competes
        // again.
        synchronized(lock) {
          waiters.remove(waiter)
        }
      }
    }
  }

  suspend fun <T> withBudget(bytes: Long, block: suspend () -> T): T {
    var release: (() -> Unit)? = null
    try {
      release = acquireBudget(bytes)
      // A caller cancelled while waiting for budget still gives its reservation back through
      // finally.
      coroutineContext.ensureActive()
      return block()
    } finally {
      release?.invoke()
    }
  }
}
