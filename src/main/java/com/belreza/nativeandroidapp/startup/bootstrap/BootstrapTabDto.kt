/*
 * Gson maps one tab entry into this class; every field is nullable and defaults to null, so JSON
 * keys that are absent stay null.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import com.google.gson.annotations.SerializedName as JsonFieldName

data class BootstrapTabDto(
    @field:JsonFieldName("key")
    val key: String? = null,
    @field:JsonFieldName("title")
    val title: String? = null,
    @field:JsonFieldName("enabled")
    val enabled: Boolean? = null,
    @field:JsonFieldName("sort")
    val sort: Int? = null
)
