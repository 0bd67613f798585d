/*
 * Holds install-attribution values as one immutable record, with every field defaulting to an
 * empty string or zero so callers can set only what they know. Two checks report whether a channel
 * number or an install claim is present.
 */
package com.belreza.nativeandroidapp.startup.attribution

data class AttributionContext(
    val installToken: String = "",
    val appInstallId: String = "",
    val installClaimId: Long = 0L,
    val installTraceId: String = "",
    val channelNo: String = "",
    val subChannelNo: String = "",
    val productId: Int = 0,
    val channelProductId: Int = 0,
    val visitTraceId: String = "",
    val downloadClickTraceId: String = "",
    val deviceId: String = "",
    val visitorHash: String = "",
    val walleChannel: String = "",
    val opChannel: String = "",
    val attributionSource: String = "",
    val packageName: String = "",
    val versionCode: String = "",
    val versionName: String = "",
    val apkSha256: String = "",
    val installTokenIssuedAt: String = "",
    val installTokenExpiresAt: String = "",
    val installTokenNonce: String = "",
    val installTokenSignature: String = "",
    val installTokenSignatureAlg: String = "",
    val credentialRefreshIssuedAt: String = "",
    val credentialRefreshExpiresAt: String = "",
    val credentialRefreshNonce: String = "",
    val credentialRefreshSignature: String = "",
    val credentialRefreshSignatureAlg: String = ""
) {
    /**
     * A channel number made only of whitespace counts as absent.
     */
    fun hasChannel(): Boolean = !channelNo.isBlank()

    /**
     * Either signal is enough: id 0 with a non-blank trace id gives true, while a negative id with
     * a blank trace id gives false.
     */
    fun hasClaim(): Boolean = installClaimId > 0L || !installTraceId.isBlank()
}
