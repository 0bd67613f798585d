/*
 * Gson envelope for content API replies that accepts either the code/msg or the status/message
 * convention around data.
 */
package com.belreza.nativeandroidapp.network.content.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: T? = null
) {
    fun displayMessage(): String = msg.orEmpty().ifBlank { message.orEmpty() }

    /**
     * Either convention counts: code 0 or status 1 means success.
     */
    val isBusinessSuccess: Boolean
        get() = code == 0 || status == 1
}
