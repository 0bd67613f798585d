/*
 * Sends encrypted control requests to one fixed HTTPS endpoint and decodes the encrypted replies.
 * execute is the suspending path through OkHttp enqueue and a ControlCall callback, while exchange
 * blocks on call.execute under a cancellation token, a budget and a per-call timeout. Both paths
 * first call decoder.encrypt to get a PendingControlRequest and close it on failure, and exchange
 * also closes it on success. decodeResponse checks the media type, the encoding, the size and
 * UTF-8 validity before decrypting.
 */
package app.media

import com.google.gson.JsonObject as ControlPayload
import app.media.envelope.CancellationToken
import app.media.envelope.DecodeBudget
import app.media.envelope.EnvelopeException
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Upper bound on response body bytes that is checked both against Content-Length and while
 * reading.
 */
private const val maxJweBytes = 32768

class StartupControlChannel(
    val origin: HttpUrl,
    val client: OkHttpClient,
    val decoder: ControlChannel
) {
    init {
        // The origin must be a bare HTTPS root with no credentials, query or fragment, so a path
        // of /api fails. The client must not follow redirects, keep cookies or cache.
        if (!(
            origin.scheme == "https" &&
                origin.encodedPath == "/" &&
                origin.query == null &&
                origin.fragment == null &&
                origin.username.isEmpty() &&
                origin.password.isEmpty() &&
                !client.followRedirects &&
                !client.followSslRedirects &&
                client.cookieJar === CookieJar.NO_COOKIES &&
                client.cache == null
            )
        ) {
            throw EnvelopeException("CONTROL_TRANSPORT_POLICY")
        }
    }

    suspend fun execute(
        requestType: String,
        plaintext: ControlPayload,
        shapePadding: Map<String, String>
    ): HttpResult {
        // Checking cancellation before encrypting and again before creating the call avoids work
        // for a caller that is already gone.
        currentCoroutineContext().ensureActive()
        val pending = decoder.encrypt(requestType, plaintext, shapePadding)
        try {
            currentCoroutineContext().ensureActive()
            return suspendCancellableCoroutine<HttpResult> { continuation ->
                val call = client.newCall(buildRequest(pending))
                // A cancelled caller cancels the in-flight call and closes pending.
                continuation.invokeOnCancellation {
                    call.cancel()
                    pending.close()
                }
                call.enqueue(ControlCall(pending, continuation, this@StartupControlChannel))
            }
        } catch (ex: Throwable) {
            pending.close()
            throw ex
        }
    }

    @Throws(EnvelopeException::class, IOException::class)
    fun exchange(
        plaintext: ControlPayload,
        shapePadding: Map<String, String>,
        cancellation: CancellationToken,
        budget: DecodeBudget,
        timeoutMs: () -> Long
    ): HttpResult {
        // The budget is checked before encrypting and again before the call is built.
        cancellation.checkBudget(budget)
        val pending = decoder.encrypt("/v1/key", plaintext, shapePadding)
        val submitted = ControlCall().also {
            it.pendingRequest = pending
            it.cancelled = AtomicBoolean()
            it.finished = AtomicBoolean()
        }
        return try {
            cancellation.checkBudget(budget)
            val call = client.newCall(buildRequest(pending))
            call.timeout().timeout(timeoutMs(), TimeUnit.MILLISECONDS)
            // A token cancellation cancels the blocking call through submitted.
            cancellation.addCallback { submitted.cancel(call) }
            decodeResponse(call.execute(), pending, submitted).also {
                ControlCall.verifyCompletion(it, cancellation, budget)
            }
        } finally {
            pending.close()
        }
    }

    override fun toString(): String = "StartupControlChannel(redacted)"

    fun buildRequest(pending: PendingControlRequest): Request {
        // The POST body is the UTF-8 bytes of pending.requestType.
        val body = pending.requestType.toByteArray(Charsets.UTF_8)
            .toRequestBody("application/jose".toMediaType())
        return Request.Builder()
            .url(origin.newBuilder().encodedPath("/android-media/v1/control").build())
            .header("Cache-Control", "no-store")
            .header("Accept", "application/jose")
            .header("Accept-Encoding", "identity")
            .post(body)
            .build()
    }

    @Throws(EnvelopeException::class, IOException::class)
    fun decodeResponse(
        response: Response,
        pending: PendingControlRequest,
        submitted: ControlCall?
    ): HttpResult = response.use {
        val responseBody = response.body ?: throw IOException("CONTROL_BODY_MISSING")
        val mediaType = responseBody.contentType()
        if (
            mediaType?.type != "application" ||
            mediaType.subtype != "jose" ||
            response.header("Content-Encoding") !in listOf(null, "identity")
        ) {
            throw IOException("CONTROL_UNAUTHENTICATED_TRANSPORT")
        }
        // An unknown length reports -1 and passes this check, which leaves the read loop below to
        // enforce the cap.
        if (responseBody.contentLength() > maxJweBytes.toLong()) {
            throw EnvelopeException("CONTROL_JWE_SIZE")
        }
        val bodyBytes = responseBody.byteStream().use { stream ->
            val buffer = ByteArray(maxJweBytes + 1)
            var count = 0
            while (count < buffer.size) {
                val len = stream.read(buffer, count, buffer.size - count)
                if (len < 0) break
                count += len
            }
            if (count > maxJweBytes) {
                buffer.fill(0)
                throw EnvelopeException("CONTROL_JWE_SIZE")
            }
            // An exact-length copy is kept and the scratch buffer is zeroed.
            buffer.copyOf(count).also { buffer.fill(0) }
        }
        try {
            val jwe = String(bodyBytes, Charsets.UTF_8)
            // Invalid UTF-8 decodes to replacement characters that do not re-encode to the same
            // bytes, so it is rejected.
            if (!jwe.toByteArray(Charsets.UTF_8).contentEquals(bodyBytes)) {
                throw EnvelopeException("CONTROL_JWE_FORMAT")
            }
            // With a ControlCall, decryption runs through runUnlessCancelled and KeyedLoadAction.
            // Without one, ControlChannel.decrypt is called directly.
            if (submitted != null) {
                submitted.runUnlessCancelled { KeyedLoadAction(this, jwe, pending).invoke() }
            } else {
                ControlChannel.decrypt(jwe, pending)
            }
        } finally {
            // The raw body is zeroed whether decoding succeeds or throws.
            bodyBytes.fill(0)
        }
    }
}
