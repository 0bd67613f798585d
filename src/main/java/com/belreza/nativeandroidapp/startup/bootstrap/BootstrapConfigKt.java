/*
 * Supplies the default tab set, a home-only minimum, and the sort value a tab gets when the server
 * gives none. The sort numbers in fallbackTabSort match those in defaultTabs.
 */
package com.belreza.nativeandroidapp.startup.bootstrap;

import app.runtime.Intrinsics;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BootstrapConfigKt {
    /**
     * Keyed by tab key and consulted only when a tab's own sort is zero or negative.
     */
    private static final Map<String, Integer> fallbackTabSort = MapsKt.mapOf(new Pair("home", 1), new Pair("movie", 2), new Pair("game", 3), new Pair("live", 4), new Pair("appoint", 5), new Pair("earn", 6), new Pair("shop", 7));

    public static final List<BootstrapTabConfig> defaultTabs() {
        return CollectionsKt.listOf(new BootstrapTabConfig("home", "推荐", true, 1), new BootstrapTabConfig("movie", "看片", true, 2), new BootstrapTabConfig("game", "游戏", true, 3), new BootstrapTabConfig("live", "直播", true, 4), new BootstrapTabConfig("appoint", "约啪", true, 5), new BootstrapTabConfig("earn", "博彩", true, 6), new BootstrapTabConfig("shop", "商城", true, 7));
    }

    public static final List<BootstrapTabConfig> minimumHomeTabs() {
        return CollectionsKt.listOf(new BootstrapTabConfig("home", "推荐", true, 1));
    }

    public static final int normalizedTabSort(String key, int sort) {
        Intrinsics.checkNotNullParameter("key", key);
        Integer explicitSort = Integer.valueOf(sort);
        // Positive sorts pass through unchanged. For example, ("movie", 0) maps to 2, while an
        // unknown key with sort 0 gets Integer.MAX_VALUE and so sorts after every known tab.
        if (explicitSort.intValue() <= 0) {
            explicitSort = null;
        }
        if (explicitSort != null) {
            return explicitSort.intValue();
        }
        Integer fallback = fallbackTabSort.get(key);
        return fallback != null ? fallback.intValue() : Integer.MAX_VALUE;
    }
}
