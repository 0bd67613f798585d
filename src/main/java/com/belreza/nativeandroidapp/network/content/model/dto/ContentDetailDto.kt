/*
 * Gson model of a content detail response; its single item arrives under the JSON key "list".
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName

data class ContentDetailDto(
    @SerializedName("cdn_url")
    val cdnUrl: String? = null,
    @SerializedName("list")
    val detail: ContentDetailItemDto? = null,
)
