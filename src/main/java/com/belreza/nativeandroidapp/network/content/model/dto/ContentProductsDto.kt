package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * The list may be null as well as empty, and cdnUrl may be missing.
 */
data class ContentProductsDto(
    @b_2("cdn_url")
    val cdnUrl: String? = null,
    @b_2("list")
    val list: List<ContentProductItemDto>? = null,
)
