/*
 * Holds a reply parsed by Gson in which every key is kept as a raw JsonElement, so each field can
 * arrive as any JSON type.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON stays null; callers must check
 * each element's type before converting it.
 */
data class ClickDeliveryDto(
    @SerializedName("event_schema") val eventSchema: JsonElement? = null,
    @SerializedName("event_id") val eventId: JsonElement? = null,
    @SerializedName("stored") val stored: JsonElement? = null,
    @SerializedName("trace_id") val traceId: JsonElement? = null,
    @SerializedName("redirect_url") val redirectUrl: JsonElement? = null,
    @SerializedName("retryable") val retryable: JsonElement? = null,
    @SerializedName("delivery_status") val deliveryStatus: JsonElement? = null,
    @SerializedName("navigation_allowed") val navigationAllowed: JsonElement? = null
)
