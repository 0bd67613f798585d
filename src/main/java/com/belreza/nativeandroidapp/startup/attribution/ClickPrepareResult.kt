/*
 * Plain result value: success, redirectUrl and traceId are required, and the other fields fall
 * back to defaults.
 */
package com.belreza.nativeandroidapp.startup.attribution

data class ClickPrepareResult(
    val success: Boolean,
    val redirectUrl: String,
    val traceId: String,
    val errorMessage: String = "",
    val persisted: Boolean = false,
    val eventId: String = "",
    val navigationAllowed: Boolean? = null
)
