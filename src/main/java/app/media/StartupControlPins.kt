/*
 * Checks and parses one to four pinned RSA public keys, and the active key id must be one of them.
 * Each id must be 1–64 letters, digits, underscores or hyphens. Each PEM must be at most 8192
 * characters, start exactly with the BEGIN marker and end with the END marker once trimmed. The
 * Base64 body is decoded with CR, LF and spaces removed, then parsed as an X.509 RSA key that must
 * be 2048–4096 bits with exponent 65537. Any other failure becomes CONTROL_PUBLIC_PIN_INVALID.
 */
package app.media

import app.media.envelope.EnvelopeException
import java.math.BigInteger
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.regex.Pattern
import okio.ByteString.Companion.decodeBase64

class StartupControlPins(
    activeKeyId: String,
    publicKeys: Map<String, String>,
) {
    @JvmField val activeKeyId: String = activeKeyId
    @JvmField val publicKeys: Map<String, RSAPublicKey>

    init {
        if (publicKeys.size !in 1..4 || activeKeyId !in publicKeys) {
            throw EnvelopeException("CONTROL_PUBLIC_PIN_REQUIRED")
        }
        this.publicKeys = publicKeys.mapValues { (keyId, pem) ->
            if (!Pattern.compile("[A-Za-z0-9_-]{1,64}").matcher(keyId).matches() ||
                pem.length > 8192 ||
                !pem.startsWith("-----BEGIN PUBLIC KEY-----") ||
                !pem.trim().endsWith("-----END PUBLIC KEY-----")
            ) {
                throw EnvelopeException("CONTROL_PUBLIC_PIN_INVALID")
            }
            try {
                val encoded = pem.substringAfter("-----BEGIN PUBLIC KEY-----")
                    .trim()
                    .substringBefore("-----END PUBLIC KEY-----")
                    .filterNot { it == '\r' || it == '\n' || it == ' ' }
                    .decodeBase64()
                    ?.toByteArray()
                    ?: throw EnvelopeException("CONTROL_PUBLIC_PIN_INVALID")
                (KeyFactory.getInstance("RSA")
                    .generatePublic(X509EncodedKeySpec(encoded)) as RSAPublicKey)
                    .also { requireRsaPolicy(it) }
            } catch (failure: EnvelopeException) {
                // Rethrowing here keeps specific codes such as CONTROL_RSA_POLICY instead of
                // turning them into PIN_INVALID.
                throw failure
            } catch (_: Exception) {
                throw EnvelopeException("CONTROL_PUBLIC_PIN_INVALID")
            }
        }
    }

    /**
     * Only a fixed label is printed, so the keys never show up in logs.
     */
    override fun toString(): String = "StartupControlPins(public-configured)"

    private companion object {
        fun requireRsaPolicy(publicKey: RSAPublicKey) {
            // For example, a 1024-bit modulus fails this check and a 4096-bit modulus passes.
            if (publicKey.modulus.bitLength() !in 2048..4096 ||
                publicKey.publicExponent != BigInteger.valueOf(65_537)
            ) {
                throw EnvelopeException("CONTROL_RSA_POLICY")
            }
        }
    }
}
