package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * The property detail is tagged "list" but holds one item, and it may be null.
 */
data class ContentDetailDto(
    @b_2("cdn_url")
    val cdnUrl: String? = null,
    @b_2("list")
    val detail: ContentDetailItemDto? = null,
)
