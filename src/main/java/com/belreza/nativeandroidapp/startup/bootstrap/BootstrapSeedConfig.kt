/*
 * Holds seed values for the line pool, expiry, download, install token and channel numbers.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

data class BootstrapSeedConfig(
    val channelList: List<String>,
    val channelIndex: Int,
    val apiPoolExpiresAt: Long,
    val downloadUrl: String,
    val installToken: String,
    val channelNo: String,
    val subChannelNo: String,
)
