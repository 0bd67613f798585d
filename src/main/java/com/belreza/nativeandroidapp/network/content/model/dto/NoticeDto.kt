package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * notice defaults to null, so an instance with no notice is valid.
 */
data class NoticeDto(
    @b_2("notice")
    val notice: NoticeItemDto? = null,
)
