/*
 * Holds the bootstrap settings: contract version, channel choice, pool expiry, URLs, tab
 * definitions and named slots. Its helpers turn the raw tab list into a display order with a
 * minimum fallback, look up slots by key, and choose a cache version string for the tab layout.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigKt.minimumHomeTabs
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigKt.normalizedTabSort

data class BootstrapConfig(
    val apiContractVersion: String,
    val channelList: List<String>,
    val channelIndex: Int,
    val apiPoolExpiresAt: Long,
    val cdnUrl: String,
    val downloadUrl: String,
    val backupDownloadUrl: String,
    val openUrl: String,
    val androidSchemeUrl: String,
    val tabConfig: List<BootstrapTabConfig>,
    val slots: Map<String, BootstrapSlotConfig>,
    val tabVersion: String = "",
    val tabUpdatedAt: Long = 0L,
    val tabConfigHash: String = ""
) {
    /**
     * Disabled tabs are dropped first. Ties on the normalized sort value are broken by key. If
     * nothing is left, minimumHomeTabs() is used instead, so the result comes from that fallback
     * whenever no tab is enabled.
     */
    fun enabledTabs(): List<BootstrapTabConfig> = tabConfig
        .filter { it.enabled }
        .sortedWith(
            compareBy<BootstrapTabConfig> {
                normalizedTabSort(it.key, it.sort)
            }.thenBy { it.key }
        )
        .ifEmpty { minimumHomeTabs() }

    /**
     * Returns null when no slot is stored under slotKey.
     */
    fun slot(slotKey: String): BootstrapSlotConfig? = slots[slotKey]

    fun tabCacheVersion(): String {
        // Whitespace-only values also count as blank. For example, tabVersion "" with
        // tabConfigHash "abc" gives "abc", and both blank gives "minimum-home".
        return tabVersion.ifBlank { tabConfigHash }.ifBlank { "minimum-home" }
    }
}
