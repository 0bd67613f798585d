package com.belreza.nativeandroidapp.stats

import L1.b_2
import com.belreza.nativeandroidapp.startup.attribution.TrackingContextDto

/**
 * Every field is nullable and defaults to null, so null means absent, not false. The success flags
 * are Boolean, but counted, reported, duplicate and idempotent flags are Int, so test those as
 * numbers.
 */
data class InstallReportDto(
    @b_2("install_success")
    val installSuccess: Boolean? = null,
    @b_2("business_success")
    val businessSuccess: Boolean? = null,
    @b_2("success")
    val success: Boolean? = null,
    @b_2("result")
    val result: String? = null,
    @b_2("counted_as_install")
    val countedAsInstall: Int? = null,
    @b_2("install_reported")
    val installReported: Int? = null,
    @b_2("is_duplicate")
    val isDuplicate: Int? = null,
    @b_2("idempotent")
    val idempotent: Int? = null,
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
    @b_2("tracking_context")
    val trackingContext: TrackingContextDto? = null,
)
