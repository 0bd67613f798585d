/*
 * Runs two fetches at once on the default dispatcher and, within a time budget, combines their
 * values into a byte array. Each side stores its value or failure in its own lock-guarded
 * ResultSlot. A shared counter completes the signal once both sides have values, while any failure
 * completes it at once and releases the other slot. A token callback marks cancellation and
 * releases both slots. After the wait, both jobs are cancelled and joined, one error is picked by
 * priority and thrown, and the finally block releases and closes the slots.
 */
package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.DecodeBudget
import app.media.envelope.EnvelopeException
import app.util.ErrorClassifier
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class RaceCoroutine(
    private val token: CancellationToken,
    private val budget: DecodeBudget,
    private val budgetMillis: () -> Long,
    private val onTimeout: () -> Unit,
    private val combiner: (Any, Any) -> Any?,
    private val leftFactory: KeyFetchFunction,
    private val rightFactory: FetchOrLoad,
) {

    suspend fun run(scope: CoroutineScope): ByteArray {
        // The budget is checked before either job is launched and again just before combining.
        token.checkBudget(budget)

        val leftSlot = ResultSlot(SlotCallbacks.LEFT)
        val rightSlot = ResultSlot(SlotCallbacks.RIGHT)
        // Completed once both sides have a value, or as soon as one side fails
        val signal = CompletableDeferred<Unit>()
        // Counts the sides that stored a value. Whichever side brings it to 2 completes the
        // signal, so the finishing order does not matter.
        val counter = AtomicInteger()
        // Lets a token cancellation that arrives without any exception still become a CANCELLED
        // error after the jobs are joined.
        val cancelled = AtomicBoolean()
        token.addCallback {
            cancelled.set(true)
            leftSlot.release(TraversalMode.PARENT)
            rightSlot.release(TraversalMode.PARENT)
        }

        val left = scope.async(Dispatchers.Default) {
            try {
                // Each side runs on its own child of the shared token.
                val value = leftFactory(token.child())
                synchronized(leftSlot.lock) { leftSlot.value = value }
                if (counter.incrementAndGet() == 2) signal.complete(Unit)
            } catch (t: Throwable) {
                // A failure does not wait for the other side. It records itself, releases the
                // partner's slot and completes the signal at once.
                synchronized(leftSlot.lock) { leftSlot.failure = t }
                rightSlot.release(TraversalMode.PARENT)
                signal.complete(Unit)
            }
        }
        val right = scope.async(Dispatchers.Default) {
            try {
                val value = rightFactory(token.child())
                synchronized(rightSlot.lock) { rightSlot.value = value }
                if (counter.incrementAndGet() == 2) signal.complete(Unit)
            } catch (t: Throwable) {
                synchronized(rightSlot.lock) { rightSlot.failure = t }
                leftSlot.release(TraversalMode.PARENT)
                signal.complete(Unit)
            }
        }

        try {
            var failure: Throwable? = null
            try {
                // budgetMillis is read once here. A null result means the budget ran out before
                // the signal completed.
                val finished = withTimeoutOrNull(budgetMillis()) {
                    signal.await()
                    true
                }
                if (finished != true) {
                    onTimeout()
                    failure = EnvelopeException("TIME_BUDGET")
                    leftSlot.release(TraversalMode.PARENT)
                    rightSlot.release(TraversalMode.PARENT)
                }
            } catch (t: Throwable) {
                failure = t
                if (t is EnvelopeException && t.errorCode == "TIME_BUDGET") {
                    onTimeout()
                }
                leftSlot.release(TraversalMode.PARENT)
                rightSlot.release(TraversalMode.PARENT)
            }

            // Joined under NonCancellable so that both jobs have stopped writing before their
            // slots are read, even while this coroutine is being cancelled.
            withContext(NonCancellable) {
                left.cancelAndJoin()
                right.cancelAndJoin()
            }

            var error = failure
            // Cancellation overrides any earlier failure. ensureActive throws the caller's
            // CancellationException, which is captured here, and a fired token yields CANCELLED.
            val cancellation: Exception? = try {
                currentCoroutineContext().ensureActive()
                if (cancelled.get()) EnvelopeException("CANCELLED") else null
            } catch (e: CancellationException) {
                e
            }
            if (cancellation != null) {
                error = cancellation
            }

            val leftFailure = synchronized(leftSlot.lock) { leftSlot.failure }
            val rightFailure = synchronized(rightSlot.lock) { rightSlot.failure }
            // Error order after cancellation: an auth rejection (MediaAuthException) on the left first. Then, when
            // there is no error yet or only a timeout, a fatal left failure, then a fatal right
            // one. Otherwise, with no error yet, the first non-null failure is used, except that a
            // right failure wins over the left's cancellation.
            if (error !is CancellationException && !(error is EnvelopeException && error.errorCode == "CANCELLED")) {
                if (leftFailure is MediaAuthException) {
                    error = leftFailure
                } else if (error == null || error is EnvelopeException && error.errorCode == "TIME_BUDGET") {
                    if (ErrorClassifier.isFatal(leftFailure)) {
                        error = leftFailure
                    } else if (ErrorClassifier.isFatal(rightFailure)) {
                        error = rightFailure
                    } else if (error == null) {
                        val leftCancelled = leftFailure is CancellationException ||
                            (leftFailure is EnvelopeException && leftFailure.errorCode == "CANCELLED")
                        // For example, if left holds a CancellationException and right holds any
                        // failure, the right failure is thrown. If only one side failed, that
                        // side's failure is thrown.
                        error = if (leftCancelled && rightFailure != null) rightFailure else leftFailure ?: rightFailure
                    }
                }
            }
            if (error != null) {
                throw error
            }

            currentCoroutineContext().ensureActive()
            token.checkBudget(budget)
            // A slot with no value but no chosen error is reported as CANCELLED.
            val leftValue = synchronized(leftSlot.lock) {
                leftSlot.value ?: throw EnvelopeException("CANCELLED")
            }
            val rightValue = synchronized(rightSlot.lock) {
                rightSlot.value ?: throw EnvelopeException("CANCELLED")
            }
            // The cast throws if the combiner returns null or something other than a ByteArray.
            return combiner(leftValue, rightValue) as ByteArray
        } finally {
            // CLEANUP release runs on every exit. The jobs are joined again because an exception
            // thrown before the earlier join skips it, and the slots are closed only after both
            // jobs have finished.
            leftSlot.release(TraversalMode.CLEANUP)
            rightSlot.release(TraversalMode.CLEANUP)
            withContext(NonCancellable) {
                AwaitBothCoroutine(left, right).run()
            }
            leftSlot.close()
            rightSlot.close()
        }
    }

}
