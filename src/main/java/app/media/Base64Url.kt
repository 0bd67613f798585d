/*
 * Converts bytes to and from unpadded URL-safe Base64, and decoding rejects empty, oversized or
 * non-alphabet input with EnvelopeException.
 */
package app.media

import app.media.envelope.EnvelopeException
import java.util.regex.Pattern
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

object Base64Url {
    @JvmStatic
    fun encode(bytes: ByteArray): String =
        bytes.toByteString().base64Url().trimEnd('=')

    @Throws(EnvelopeException::class)
    @JvmStatic
    fun decode(limit: Int, value: String): ByteArray {
        // The 2 × limit length bound is a loose cheap pre-check, for example limit 32 allows 64
        // characters though 32 bytes encode to 43.
        if (value.isEmpty() || value.length > limit * 2 || !Pattern.compile("[A-Za-z0-9_-]+").matcher(value).matches()) {
            throw EnvelopeException("CONTROL_JWE_BASE64")
        }
        val bytes = value.decodeBase64()?.toByteArray() ?: throw EnvelopeException("CONTROL_JWE_BASE64")
        // Re-encoding must reproduce the input exactly, so padded or non-canonical text and any
        // result longer than limit bytes are rejected.
        if (bytes.size > limit || encode(bytes) != value) {
            throw EnvelopeException("CONTROL_JWE_BASE64")
        }
        return bytes
    }
}
