/*
 * Gson model of a content products response: a CDN string plus a nullable item list under "list".
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName

data class ContentProductsDto(
    @SerializedName("cdn_url")
    val cdnUrl: String? = null,
    @SerializedName("list")
    val list: List<ContentProductItemDto>? = null,
)
