package com.belreza.nativeandroidapp.stats

import L1.b_2

/**
 * All fields default to null, so null means absent. isDuplicate is an Int, not a Boolean.
 */
data class TongjiReportDto(
    @b_2("business_success")
    val businessSuccess: Boolean? = null,
    @b_2("success")
    val success: Boolean? = null,
    @b_2("result")
    val result: String? = null,
    @b_2("event")
    val event: String? = null,
    @b_2("trace_id")
    val traceId: String? = null,
    @b_2("is_duplicate")
    val isDuplicate: Int? = null,
    @b_2("idempotency_type")
    val idempotencyType: String? = null,
)
