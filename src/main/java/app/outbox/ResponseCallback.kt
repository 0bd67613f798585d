/*
 * Bridges one OkHttp call to a suspended coroutine. Whichever callback OkHttp invokes resumes the
 * continuation once, either with the checked JSON object or with an exception.
 */
package app.outbox

import app.media.MediaIdentityUnavailableError
import app.media.MediaIdentityUnavailableException
import app.media.MediaSessionClient
import com.google.gson.JsonObject
import java.io.IOException
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Resumes a media-session call with its checked JSON reply; a TLS failure is final, any other I/O
 * failure may be retried.
 */
class ResponseCallback(
    private val continuation: CancellableContinuation<JsonObject>,
    @Suppress("unused") private val client: MediaSessionClient,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // The two exception types let the caller tell a TLS failure apart from other I/O failures
        // by type.
        continuation.resumeWithException(
            if (e is SSLException) MediaIdentityUnavailableError() else MediaIdentityUnavailableException(),
        )
    }

    override fun onResponse(call: Call, response: Response) {
        // runCatching turns anything readJsonBody throws into an exceptional resume, so a bad body
        // still wakes the waiting coroutine.
        runCatching { MediaSessionClient.readJsonBody(response) }
            .onSuccess { continuation.resume(it) }
            .onFailure { continuation.resumeWithException(it) }
    }
}
