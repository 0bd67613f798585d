/*
 * Pairs a BootstrapConfig with its fetch flag, source base URL, warnings and usability, which
 * defaults to true.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

data class BootstrapFetchResult(
    val config: BootstrapConfig,
    val fetched: Boolean,
    val sourceBaseUrl: String,
    val warnings: List<String>,
    val usable: Boolean = true,
)
