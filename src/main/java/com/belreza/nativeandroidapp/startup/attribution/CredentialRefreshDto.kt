/*
 * Gson maps a JSON reply onto nullable fields, so any absent key reads as null.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

/**
 * Both the signature and sign keys are mapped, so a reply may carry either one; issued_at and
 * expires_at parse as Long numbers.
 */
data class CredentialRefreshDto(
    @SerializedName("issued_at") val issuedAt: Long? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null,
    @SerializedName("nonce") val nonce: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("sign") val sign: String? = null,
    @SerializedName("signature_alg") val signatureAlg: String? = null
)
