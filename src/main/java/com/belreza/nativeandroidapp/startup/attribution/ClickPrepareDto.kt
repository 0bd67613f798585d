/*
 * Gson maps a JSON reply's snake_case keys onto typed, nullable Kotlin properties.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

/**
 * These fields are typed, so a JSON value of the wrong kind can make Gson throw while parsing;
 * product_id is an Int and install_claim_id a Long.
 */
data class ClickPrepareDto(
    @SerializedName("trace_id") val traceId: String? = null,
    @SerializedName("action_type") val actionType: String? = null,
    @SerializedName("redirect_url") val redirectUrl: String? = null,
    @SerializedName("product_id") val productId: Int? = null,
    @SerializedName("app_install_id") val appInstallId: String? = null,
    @SerializedName("install_claim_id") val installClaimId: Long? = null,
    @SerializedName("install_trace_id") val installTraceId: String? = null
)
