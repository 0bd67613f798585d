package com.belreza.nativeandroidapp.media

import L1.b_2

/**
 * Every field defaults to an empty string and none is nullable.
 */
data class SignedMediaEnvelope(
    @b_2("payload_b64")
    val payload: String = "",
    @b_2("signature_b64")
    val signature: String = "",
    @b_2("signature_alg")
    val algorithm: String = ""
)
