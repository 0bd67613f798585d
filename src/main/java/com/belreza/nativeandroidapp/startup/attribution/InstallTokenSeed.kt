/*
 * Holds install-token values with non-null defaults: empty strings and zero IDs.
 */
package com.belreza.nativeandroidapp.startup.attribution

data class InstallTokenSeed(
    val installToken: String = "",
    val channelNo: String = "",
    val subChannelNo: String = "",
    val productId: Int = 0,
    val channelProductId: Int = 0,
    val visitTraceId: String = "",
    val downloadClickTraceId: String = "",
    val issuedAt: String = "",
    val expiresAt: String = "",
    val nonce: String = "",
    val signature: String = "",
    val signatureAlg: String = "",
    val signedBootstrapPayload: String = ""
) {
    /**
     * True only when installToken has a non-whitespace character, so "" and "  " both count as no
     * token.
     */
    fun hasToken(): Boolean = !installToken.isBlank()
}
