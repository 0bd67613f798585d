/*
 * Gson wrapper whose only field is the notice object under the JSON key "notice".
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName

data class NoticeDto(
    @SerializedName("notice")
    val notice: NoticeItemDto? = null,
)
