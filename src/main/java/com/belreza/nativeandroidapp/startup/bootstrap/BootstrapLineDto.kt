/*
 * Gson-mapped line entry whose fields are all nullable and default to null when the JSON omits
 * them.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import com.google.gson.annotations.SerializedName as JsonFieldName

data class BootstrapLineDto(
    @JsonFieldName("name") val name: String? = null,
    @JsonFieldName("base_url") val baseUrl: String? = null,
    @JsonFieldName("weight") val weight: Int? = null,
    @JsonFieldName("enabled") val enabled: Boolean? = null,
)
