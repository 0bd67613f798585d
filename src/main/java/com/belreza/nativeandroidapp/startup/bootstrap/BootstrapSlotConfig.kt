/*
 * Immutable settings for one slot; all six fields are required and non-null.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

data class BootstrapSlotConfig(
    val slotKey: String,
    val pid: Int,
    val semanticKey: String,
    val frontPageSlot: String,
    val sourceType: String,
    val dataStatus: String
)
