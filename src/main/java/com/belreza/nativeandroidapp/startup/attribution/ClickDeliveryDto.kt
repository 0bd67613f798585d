package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.JsonElement as o_2
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable and defaults to null, so any field left unset stays null and an instance
 * can be built with no arguments.
 */
data class ClickDeliveryDto(
    @b_2("event_schema") val eventSchema: o_2? = null,
    @b_2("event_id") val eventId: o_2? = null,
    @b_2("stored") val stored: o_2? = null,
    @b_2("trace_id") val traceId: o_2? = null,
    @b_2("redirect_url") val redirectUrl: o_2? = null,
    @b_2("retryable") val retryable: o_2? = null,
    @b_2("delivery_status") val deliveryStatus: o_2? = null,
    @b_2("navigation_allowed") val navigationAllowed: o_2? = null
)
