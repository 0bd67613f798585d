package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.DecodeBudget
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * One control-channel call in flight: resumes the waiting coroutine with the decoded reply, and
 * (for a blocking exchange) lets a cancellation stop the decoding of a late reply.
 */
class ControlCall(
    private val pending: PendingControlRequest? = null,
    private val continuation: CancellableContinuation<HttpResult>? = null,
    private val channel: StartupControlChannel? = null,
) : Callback {
    @JvmField var pendingRequest: PendingControlRequest? = pending
    @JvmField var cancelled: AtomicBoolean = AtomicBoolean()
    @JvmField var finished: AtomicBoolean = AtomicBoolean()

    override fun onFailure(call: Call, e: IOException) {
        pending?.close()
        continuation?.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching { channel!!.decodeResponse(response, pending!!, null) }
        pending?.close()
        result.onSuccess { continuation?.resume(it) }.onFailure { continuation?.resumeWithException(it) }
    }

    /** Decodes unless the call was cancelled first; afterwards a cancel no longer counts. */
    fun runUnlessCancelled(action: () -> Any?): HttpResult {
        if (cancelled.get()) throw IOException("CONTROL_CANCELLED")
        val result = action() as HttpResult
        finished.set(true)
        return result
    }

    /** Cancels the call, unless its reply was already decoded. */
    fun cancel(call: Call) {
        if (!finished.get() && cancelled.compareAndSet(false, true)) call.cancel()
    }

    companion object {
        /** A reply that arrives after the caller gave up is not used. */
        @JvmStatic
        fun verifyCompletion(result: HttpResult, cancellation: CancellationToken, budget: DecodeBudget) {
            cancellation.checkBudget(budget)
        }
    }
}
