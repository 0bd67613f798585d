/*
 * Immutable tab settings whose four fields are all required and non-null.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

data class BootstrapTabConfig(
    val key: String,
    val title: String,
    val enabled: Boolean,
    val sort: Int
)
