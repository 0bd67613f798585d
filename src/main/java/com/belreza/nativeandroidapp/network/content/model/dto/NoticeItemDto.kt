/*
 * Gson model of one notice; title and content stay null when the JSON leaves them out.
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName

data class NoticeItemDto(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
)
