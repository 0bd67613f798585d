/*
 * Carries one install claim as a flat set of optional values plus three nested objects for
 * tracking context, signing credential and credential refresh; each property is tagged with SerializedName
 * and a snake_case key.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so an instance can be built from any subset of
 * keys, and a missing value stays distinct from an empty one.
 */
data class InstallClaimDto(
    @SerializedName("install_token")
    val installToken: String? = null,
    @SerializedName("install_claim_id")
    val installClaimId: Long? = null,
    @SerializedName("install_trace_id")
    val installTraceId: String? = null,
    @SerializedName("app_install_id")
    val appInstallId: String? = null,
    @SerializedName("channel_no")
    val channelNo: String? = null,
    @SerializedName("sub_channel_no")
    val subChannelNo: String? = null,
    @SerializedName("product_id")
    val productId: Int? = null,
    @SerializedName("channel_product_id")
    val channelProductId: Int? = null,
    @SerializedName("visit_trace_id")
    val visitTraceId: String? = null,
    @SerializedName("download_click_trace_id")
    val downloadClickTraceId: String? = null,
    @SerializedName("attribution_source")
    val attributionSource: String? = null,
    @SerializedName("walle_channel")
    val walleChannel: String? = null,
    @SerializedName("op_channel")
    val opChannel: String? = null,
    @SerializedName("tracking_context")
    val trackingContext: TrackingContextDto? = null,
    @SerializedName("signing_credential")
    val signingCredential: SigningCredentialDto? = null,
    @SerializedName("credential_refresh")
    val credentialRefresh: CredentialRefreshDto? = null
)
