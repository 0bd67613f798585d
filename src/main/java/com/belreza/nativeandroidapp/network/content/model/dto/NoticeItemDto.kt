package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both title and content default to null, so neither is guaranteed.
 */
data class NoticeItemDto(
    @b_2("title")
    val title: String? = null,
    @b_2("content")
    val content: String? = null,
)
