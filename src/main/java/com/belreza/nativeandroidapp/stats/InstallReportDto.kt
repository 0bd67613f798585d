/*
 * Models an install report as a Gson-mapped data class whose snake_case JSON keys are bound
 * through @SerializedName, with one nested TrackingContextDto. Every property is nullable and
 * defaults to null, so a key missing from the JSON leaves that property null.
 */
package com.belreza.nativeandroidapp.stats

import com.google.gson.annotations.SerializedName
import com.belreza.nativeandroidapp.startup.attribution.TrackingContextDto

/**
 * The outcome flags come in two forms: installSuccess, businessSuccess and success are Booleans,
 * while countedAsInstall, installReported, isDuplicate and idempotent are Ints. Callers must
 * compare the Int flags against numbers rather than test them as booleans.
 */
data class InstallReportDto(
    @SerializedName("install_success")
    val installSuccess: Boolean? = null,
    @SerializedName("business_success")
    val businessSuccess: Boolean? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("counted_as_install")
    val countedAsInstall: Int? = null,
    @SerializedName("install_reported")
    val installReported: Int? = null,
    @SerializedName("is_duplicate")
    val isDuplicate: Int? = null,
    @SerializedName("idempotent")
    val idempotent: Int? = null,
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
    @SerializedName("tracking_context")
    val trackingContext: TrackingContextDto? = null,
)
