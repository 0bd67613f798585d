/*
 * Holds one resolved channel choice whose fields are all non-null strings or flags.
 */
package com.belreza.nativeandroidapp.startup.attribution

data class WalleChannelDecision(
    val channelNo: String,
    val walleChannel: String,
    val opChannel: String,
    val attributionSource: String,
    val preservedClaimedBinding: Boolean,
)
