/*
 * Carries one install claim as a flat set of optional values plus three nested objects for
 * tracking context, signing credential and credential refresh; each property is tagged with b_2
 * and a snake_case key.
 */
package com.belreza.nativeandroidapp.startup.attribution

import L1.b_2

/**
 * Every field is nullable with a null default, so an instance can be built from any subset of
 * keys, and a missing value stays distinct from an empty one.
 */
data class InstallClaimDto(
    @b_2("install_token")
    val installToken: String? = null,
    @b_2("install_claim_id")
    val installClaimId: Long? = null,
    @b_2("install_trace_id")
    val installTraceId: String? = null,
    @b_2("app_install_id")
    val appInstallId: String? = null,
    @b_2("channel_no")
    val channelNo: String? = null,
    @b_2("sub_channel_no")
    val subChannelNo: String? = null,
    @b_2("product_id")
    val productId: Int? = null,
    @b_2("channel_product_id")
    val channelProductId: Int? = null,
    @b_2("visit_trace_id")
    val visitTraceId: String? = null,
    @b_2("download_click_trace_id")
    val downloadClickTraceId: String? = null,
    @b_2("attribution_source")
    val attributionSource: String? = null,
    @b_2("walle_channel")
    val walleChannel: String? = null,
    @b_2("op_channel")
    val opChannel: String? = null,
    @b_2("tracking_context")
    val trackingContext: TrackingContextDto? = null,
    @b_2("signing_credential")
    val signingCredential: SigningCredentialDto? = null,
    @b_2("credential_refresh")
    val credentialRefresh: CredentialRefreshDto? = null
)
