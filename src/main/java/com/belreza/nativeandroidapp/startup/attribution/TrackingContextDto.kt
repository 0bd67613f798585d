/*
 * Carries install and channel attribution context as a JSON-mapped value object; each
 * SerializedName binds a snake_case JSON key to its camelCase property, and the signing and
 * refresh credential data nest as their own DTO types.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an absent key leaves its field null and
 * readers must null-check each one.
 */
data class TrackingContextDto(
    @SerializedName("install_token") val installToken: String? = null,
    @SerializedName("install_claim_id") val installClaimId: Long? = null,
    @SerializedName("install_trace_id") val installTraceId: String? = null,
    @SerializedName("app_install_id") val appInstallId: String? = null,
    @SerializedName("channel_no") val channelNo: String? = null,
    @SerializedName("sub_channel_no") val subChannelNo: String? = null,
    @SerializedName("product_id") val productId: Int? = null,
    @SerializedName("channel_product_id") val channelProductId: Int? = null,
    @SerializedName("visit_trace_id") val visitTraceId: String? = null,
    @SerializedName("download_click_trace_id") val downloadClickTraceId: String? = null,
    @SerializedName("attribution_source") val attributionSource: String? = null,
    @SerializedName("walle_channel") val walleChannel: String? = null,
    @SerializedName("op_channel") val opChannel: String? = null,
    @SerializedName("signing_credential") val signingCredential: SigningCredentialDto? = null,
    @SerializedName("credential_refresh") val credentialRefresh: CredentialRefreshDto? = null,
)
