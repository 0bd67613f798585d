package com.belreza.nativeandroidapp.network.content.model

import com.google.gson.annotations.SerializedName as b_2

data class ApiResponse<T>(
    @b_2("code")
    val code: Int? = null,
    @b_2("msg")
    val msg: String? = null,
    @b_2("status")
    val status: Int? = null,
    @b_2("message")
    val message: String? = null,
    @b_2("data")
    val data: T? = null
) {
    /**
     * Uses msg, falling back to message when msg is null or blank.
     */
    fun displayMessage(): String = msg.orEmpty().ifBlank { message.orEmpty() }

    /**
     * Either convention counts as success.
     */
    val isBusinessSuccess: Boolean
        get() = code == 0 || status == 1
}
