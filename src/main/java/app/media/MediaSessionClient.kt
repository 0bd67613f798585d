/*
 * Gets a media session lease in two POSTs. The first sends a signed JSON body to
 * /api/media/app-session and gets back a ticket. The second sends that ticket unchanged to
 * /v1/app-session. The reply must have exactly the expected keys and fixed values before it
 * becomes a MediaLease. postJson sends directly through OkHttp when there is no control channel,
 * and otherwise sends through StartupControlChannel. validateStatus and the bounded readJsonBody
 * turn HTTP status codes into the identity errors.
 */
package app.media

import api.signing.RequestSigner
import api.signing.SigningCredential
import app.media.envelope.EnvelopeException
import app.outbox.ResponseCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.util.UUID
import javax.net.ssl.SSLException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class MediaSessionClient(
    private val base: HttpUrl,
    private val client: OkHttpClient,
    certificatePinningEnabled: Boolean,
    private val controlChannel: StartupControlChannel?,
) {
    init {
        FallbackUrls.validateEndpoint(base.toString(), certificatePinningEnabled)
        // A client with pinning turned off must have a control channel, so the direct OkHttp path
        // in postJson is only reachable when pinning is on.
        if (!certificatePinningEnabled && controlChannel == null) {
            throw EnvelopeException("CONTROL_ENCRYPTION_REQUIRED")
        }
    }

    suspend fun issueSession(
        credential: SigningCredential,
    ): MediaLease {
        // linkedMapOf keeps insertion order, so the map given to the signer and the one Gson
        // serializes list the same fields in the same order. request_id is a random UUID with its
        // dashes removed.
        val body = linkedMapOf<String, Any>(
            "media_action" to "issue_app_media_session",
            "media_protocol" to "local-aesgcm-v1",
            "app_id" to "YOUR_APP_ID",
            "request_id" to UUID.randomUUID().toString().replace("-", ""),
            "platform" to "android",
            "app_install_id" to credential.appInstallId,
            "install_claim_id" to credential.installClaimId,
            "device_id" to credential.deviceId,
            "channel_no" to credential.channelNo,
            "sub_channel_no" to credential.subChannelNo,
        )
        // The credential must be non-blank, use HMAC-SHA256 and expire after the current epoch
        // second. For example, if expiresAt equals the current second, it counts as expired. Each
        // bound field in the body must also match the credential, and install_claim_id is compared
        // as a string.
        if (
            credential.credentialId.isBlank() ||
            credential.secret.isBlank() ||
            credential.expiresAt <= System.currentTimeMillis() / 1000L ||
            credential.signatureAlg != "HMAC-SHA256" ||
            body["app_install_id"] != credential.appInstallId ||
            body["device_id"] != credential.deviceId ||
            body["install_claim_id"].toString() != credential.installClaimId.toString() ||
            body["channel_no"] != credential.channelNo ||
            body["sub_channel_no"] != credential.subChannelNo
        ) {
            throw ImageCodecException("MEDIA_CREDENTIAL_BINDING")
        }
        // The headers come from this exact map, which is serialized unchanged on the next line.
        val headers = RequestSigner.buildSignedHeaders(body, credential)
        val ticket = postJson(
            path = "/api/media/app-session",
            jsonBody = Gson().toJson(body),
            headers = headers,
        )
        // The whole JSON object from the first reply is posted again as the body, with no extra
        // headers.
        val response = postJson(
            path = "/v1/app-session",
            jsonBody = ticket.toString(),
            headers = emptyMap(),
        )
        // The key set must be exactly these six, so one extra or one missing key rejects the
        // reply.
        if (response.keySet() != setOf(
                "protocol",
                "token_type",
                "access_token",
                "expires_at",
                "app_id",
                "scope",
            ) ||
            response["protocol"].asString != "local-aesgcm-v1" ||
            response["token_type"].asString != "Bearer" ||
            response["app_id"].asString != "YOUR_APP_ID" ||
            response["scope"].asString != "app-media"
        ) {
            throw MediaIdentityUnavailableError()
        }
        return MediaLease(response["access_token"].asString, response["expires_at"].asLong, credential.credentialId)
    }

    private suspend fun postJson(
        path: String,
        jsonBody: String,
        headers: Map<String, String>,
    ): JsonObject {
        // A local copy lets the null check narrow the type for the channel path below.
        val channel = controlChannel
        if (channel == null) {
            val requestBuilder = Request.Builder()
                .url(base.newBuilder().encodedPath(path).build())
                .header("Cache-Control", "no-store")
                .post(jsonBody.toRequestBody("application/json".toMediaType()))
            headers.forEach { (name, value) -> requestBuilder.header(name, value) }
            return suspendCancellableCoroutine { continuation ->
                val mediaCall = client.newCall(requestBuilder.build())
                // If the coroutine is cancelled, the in-flight OkHttp call is cancelled too.
                continuation.invokeOnCancellation { mediaCall.cancel() }
                mediaCall.enqueue(ResponseCallback(continuation, this))
            }
        }

        val response = try {
            val plaintextBody = jsonBody.toByteArray(Charsets.UTF_8)
            ControlJsonParser.parseControl(plaintextBody, 16384).let { request ->
                channel.execute(path, request, headers)
            }
        } catch (_: SSLException) {
            throw MediaIdentityUnavailableError()
        } catch (_: IOException) {
            throw MediaIdentityUnavailableException()
        }
        // Only a status that passes validation returns a body, as on the direct path.
        validateStatus(response.status, response.body)
        return response.body
    }

    companion object {
        const val MAX_RESPONSE_BYTES = 8_192
        /**
         * These error codes on a 403 mean the identity was rejected; any other 403 is treated as
         * unavailable.
         */
        val rejection = setOf(
            "ANDROID_IDENTITY_DENIED",
            "CREDENTIAL_DENIED",
            "CREDENTIAL_ROTATED",
        )

        /**
         * The checks run in this order. Any 5xx throws the Exception whatever the payload holds. A
         * 403 with a listed error throws MEDIA_IDENTITY_REJECTED. Any other non-200, such as a 403
         * with "OTHER", throws the Error.
         */
        fun validateStatus(
            statusCode: Int,
            payload: JsonObject,
        ) {
            if (statusCode in 500..599) {
                throw MediaIdentityUnavailableException()
            }
            if (statusCode == 403 && payload["error"]?.asString in rejection) {
                throw ImageCodecException("MEDIA_IDENTITY_REJECTED")
            }
            if (statusCode != 200) {
                throw MediaIdentityUnavailableError()
            }
        }

        fun readJsonBody(response: Response): JsonObject = response.use {
            if (response.code in 500..599) throw MediaIdentityUnavailableException()
            // A 403 gets past this check so validateStatus can read its error code.
            if (response.code != 200 && response.code != 403) {
                throw MediaIdentityUnavailableError()
            }
            val body = response.body ?: throw MediaIdentityUnavailableError()
            val contentLength = body.contentLength()
            // An unknown length is reported as -1, so it passes this check and relies on the
            // bounded read below.
            if (contentLength > MAX_RESPONSE_BYTES) throw MediaIdentityUnavailableError()
            // Read at most MAX_RESPONSE_BYTES+1 bytes to detect oversized
            // responses that omit Content-Length without ever buffering an
            // unbounded amount of data.
            val data = body.byteStream().use { stream ->
                val buffer = ByteArray(MAX_RESPONSE_BYTES + 1)
                var totalRead = 0
                // The loop reads until end of stream or until the buffer is full. A body of 8192
                // bytes gives totalRead 8192 and is accepted; a body of 8193 bytes or more fills
                // the buffer and is rejected.
                while (totalRead < buffer.size) {
                    val n = stream.read(buffer, totalRead, buffer.size - totalRead)
                    if (n < 0) break
                    totalRead += n
                }
                if (totalRead > MAX_RESPONSE_BYTES) throw MediaIdentityUnavailableError()
                buffer.copyOf(totalRead)
            }
            try {
                // asJsonObject throws if the body is valid JSON but not an object.
                com.google.gson.JsonParser.parseString(data.toString(Charsets.UTF_8)).asJsonObject.also {
                    validateStatus(response.code, it)
                }
            } finally {
                // The copied bytes are zeroed whether parsing succeeds or fails.
                data.fill(0)
            }
        }
    }
}
