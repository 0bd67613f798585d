package com.belreza.nativeandroidapp.startup.attribution

import L1.b_2

/**
 * All fields default to null; installClaimId is a Long while productId is an Int, so the two
 * cannot share one numeric type.
 */
data class ClickPrepareDto(
    @b_2("trace_id") val traceId: String? = null,
    @b_2("action_type") val actionType: String? = null,
    @b_2("redirect_url") val redirectUrl: String? = null,
    @b_2("product_id") val productId: Int? = null,
    @b_2("app_install_id") val appInstallId: String? = null,
    @b_2("install_claim_id") val installClaimId: Long? = null,
    @b_2("install_trace_id") val installTraceId: String? = null
)
