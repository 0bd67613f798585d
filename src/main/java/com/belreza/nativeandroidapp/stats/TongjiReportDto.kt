/*
 * Maps a Gson report for one named event and its trace id, with every field nullable and null by
 * default.
 */
package com.belreza.nativeandroidapp.stats

import com.google.gson.annotations.SerializedName

/**
 * isDuplicate is an Int while success flags are Booleans, so compare it numerically.
 */
data class TongjiReportDto(
    @SerializedName("business_success")
    val businessSuccess: Boolean? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("event")
    val event: String? = null,
    @SerializedName("trace_id")
    val traceId: String? = null,
    @SerializedName("is_duplicate")
    val isDuplicate: Int? = null,
    @SerializedName("idempotency_type")
    val idempotencyType: String? = null,
)
