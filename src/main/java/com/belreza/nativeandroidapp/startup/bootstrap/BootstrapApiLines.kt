/*
 * Holds a list of API line strings plus an index into that list marking the preferred one.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

data class BootstrapApiLines(
    val lines: List<String>,
    val preferredIndex: Int
)
