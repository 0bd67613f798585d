/*
 * Maps a snake_case JSON credential payload onto Kotlin properties through Gson's SerializedName
 * keys, covering secret material, issue and expiry times, binding identifiers and an algorithm
 * name.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so absent or null JSON keys come out as null and callers must check
 * each field before use.
 */
data class SigningCredentialDto(
    @SerializedName("credential_id")
    val credentialId: String? = null,
    @SerializedName("signing_secret")
    val signingSecret: String? = null,
    @SerializedName("secret")
    val secret: String? = null,
    @SerializedName("issued_at")
    val issuedAt: Long? = null,
    @SerializedName("expires_at")
    val expiresAt: Long? = null,
    @SerializedName("app_install_id")
    val appInstallId: String? = null,
    @SerializedName("install_claim_id")
    val installClaimId: Long? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("channel_no")
    val channelNo: String? = null,
    @SerializedName("sub_channel_no")
    val subChannelNo: String? = null,
    @SerializedName("signature_alg")
    val signatureAlg: String? = null,
)
