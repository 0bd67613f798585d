package com.belreza.nativeandroidapp.startup.bootstrap

import android.util.Base64
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks the RS256 signature over a bootstrap line pool (and, for the install-token seed, the
 * payload around it) with the project's own public key; the stand-in holds the private key. The
 * signed text is the fields sorted by name as `name=value` joined by `&`, the pool as its lines
 * `name|base_url|weight|enabled` joined by `;` (weight 100 and enabled true when absent).
 */
object ApiPoolSignatureVerifier {
    private const val PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxqB3r/gzze12lDNhnWIvAsi4d/7JyYABnOWF7jqi78l7fJh40xtyquYnIAGdPgAU" +
            "dDGm21ok578EcqH/YCgrQaZEJprmwpU2I2fP/rVRQCAKqTnvRoNmPOawMOPu3D+koNmqI9xA9/vcjfcyZCwWBudGryHXbYMusAA5W0Et" +
            "MyoWtHVcbxiObUfdNa0XgkjSP8727/tHInO4GJK0OvwLmB88W0XahL4IdbEjY0dRw55eU9I15S1fLpaDyeQYHZU2OpeiVvTSpS1+SxWX" +
            "m9P9HSRtxUjVorA1ypibcTQOSp1ZS6yBHPp3GsWHqF4ILRj19lEgVOD5ftq6QjuUrkilzwIDAQAB"

    /** A bootstrap without a pool has nothing to check; one with a pool must carry its signature. */
    fun verify(dto: BootstrapDto): Boolean =
        dto.apiPool.isNullOrEmpty() || check(poolFields(dto.apiPool, dto.issuedAt ?: 0L, dto.expiresAt ?: 0L, dto.nonce, dto.version), dto.signature, dto.signatureAlg)

    /** The enabled base URLs of a pool whose signature checks, else none. */
    @Throws(NoSuchAlgorithmException::class)
    fun verifiedHosts(dto: BootstrapDto): List<String> {
        if (dto.apiPool.isNullOrEmpty() || !verify(dto)) return emptyList()
        return dto.apiPool.filter { it.enabled != false }.mapNotNull { it.baseUrl?.trim()?.takeIf(String::isNotBlank) }
    }

    fun verifySignedBootstrapPayload(
        apiPool: List<BootstrapLineDto>,
        issuedAt: Long,
        expiresAt: Long,
        nonce: String,
        version: String,
        channelNo: String,
        subChannelNo: String,
        installToken: String,
        installTokenEnvelopeJson: String,
        downloadUrl: String,
        signature: String,
        signatureAlgorithm: String,
    ): Boolean = apiPool.isNotEmpty() && check(
        poolFields(apiPool, issuedAt, expiresAt, nonce, version) + mapOf(
            "channel_no" to channelNo,
            "sub_channel_no" to subChannelNo,
            "install_token" to installToken,
            "install_token_envelope_json" to installTokenEnvelopeJson,
            "download_url" to downloadUrl,
        ),
        signature,
        signatureAlgorithm,
    )

    private fun poolFields(pool: List<BootstrapLineDto>, issuedAt: Long, expiresAt: Long, nonce: String?, version: String?) = mapOf(
        "api_pool" to pool.joinToString(";") { "${it.name.orEmpty()}|${it.baseUrl.orEmpty()}|${it.weight ?: 100}|${it.enabled ?: true}" },
        "issued_at" to issuedAt.toString(),
        "expires_at" to expiresAt.toString(),
        "nonce" to nonce.orEmpty(),
        "version" to version.orEmpty(),
    )

    private fun check(fields: Map<String, String>, signature: String?, algorithm: String?): Boolean = runCatching {
        if (algorithm != "RS256" || signature.isNullOrBlank()) return false
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)))
        val text = fields.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            update(text.toByteArray(Charsets.UTF_8))
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    }.getOrDefault(false)
}
