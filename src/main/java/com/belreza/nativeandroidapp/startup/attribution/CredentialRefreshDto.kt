package com.belreza.nativeandroidapp.startup.attribution

import L1.b_2

/**
 * Both signature and sign are kept as separate nullable fields, so either, both or neither may be
 * set.
 */
data class CredentialRefreshDto(
    @b_2("issued_at") val issuedAt: Long? = null,
    @b_2("expires_at") val expiresAt: Long? = null,
    @b_2("nonce") val nonce: String? = null,
    @b_2("signature") val signature: String? = null,
    @b_2("sign") val sign: String? = null,
    @b_2("signature_alg") val signatureAlg: String? = null
)
