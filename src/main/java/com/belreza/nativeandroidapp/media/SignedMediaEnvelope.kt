/*
 * Gson model pairing a payload with its signature and signature algorithm, read from base64-named
 * JSON fields.
 */
package com.belreza.nativeandroidapp.media

import com.google.gson.annotations.SerializedName

data class SignedMediaEnvelope(
    @SerializedName("payload_b64")
    val payload: String = "",
    @SerializedName("signature_b64")
    val signature: String = "",
    @SerializedName("signature_alg")
    val algorithm: String = ""
)
