/*
 * Re-fetches the bootstrap config and rebuilds the activity's dynamic tabs only when the tab
 * version or enabled tab keys differ from what was showing before the fetch. The invoke method
 * snapshots the current state, fetches, and hands a successful result to refresh. A fetch failure
 * is only logged. The in-flight flag is cleared once invoke gets past the fetch.
 */
package app.home2

import android.util.Log
import app.content.ContentRepository
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapFetchResult
import com.belreza.nativeandroidapp.ui.main.MainActivity

class BootstrapTabRefresher(
    private val activity: MainActivity,
) {
    private val reason = "on_resume"

    suspend operator fun invoke() {
        // Taken before the fetch so the comparison is against the tabs the user was seeing.
        val previousTabVersion = activity.tabVersion
        val previousTabKeys = activity.activeTabKeys()
        val result = runCatching {
            StartupInitializer.bootstrapRepository.fetchAndCache()
        }
        result.onSuccess { refreshResult ->
            refresh(
                result = refreshResult,
                previousTabVersion = previousTabVersion,
                previousTabKeys = previousTabKeys,
            )
        }.onFailure { throwable ->
            Log.w(
                "DynamicTabs",
                "bootstrap_refresh_failed reason=$reason type=${throwable.javaClass.simpleName}",
            )
        }
        // Reached after a logged fetch failure or after refresh returns, but not if refresh itself
        // throws.
        activity.recommendInFlight = false
    }

    private suspend fun refresh(
        result: BootstrapFetchResult,
        previousTabVersion: String,
        previousTabKeys: List<String>,
    ) {
        val config = result.config
        val nextTabKeys = MainActivity.filterEnabledTabs(config).map { it.key }
        // List equality is order-sensitive, so ["home","game"] versus ["game","home"] counts as a
        // change even with the same version.
        val hasChanges = config.tabVersion != previousTabVersion || nextTabKeys != previousTabKeys
        Log.i(
            "DynamicTabs",
            "bootstrap_refresh_complete reason=$reason fetched=${result.fetched} previous_tab_version=$previousTabVersion " +
                "next_tab_version=${config.tabVersion} previous_tabs=$previousTabKeys next_tabs=$nextTabKeys changed=$hasChanges",
        )
        if (!hasChanges) return

        // The event is emitted before the rebuild starts.
        ContentRepository.tabEvents.emit("tab_config_changed:$reason")
        // Remember the selected tab so it can be restored after the rebuild
        val selectedContentKey = activity.activePageSpecs.getOrNull(activity.selectedTab)?.key
        activity.setupDynamicTabs(config)
        // A fresh adapter is set so the pager shows pages for the new specs.
        activity.binding.viewPager.adapter = PageFragmentAdapter(activity, activity)
        activity.setupTabClickListeners()
        // If "game" was at index 2 and is now at index 1, this gives 1. If "game" was removed,
        // indexOfFirst returns -1 and the result falls back to 0.
        val restoredIndex = selectedContentKey
            ?.let { key -> activity.activePageSpecs.indexOfFirst { it.key == key }.takeIf { it >= 0 } }
            ?: 0
        activity.selectedTab = restoredIndex.coerceIn(0, activity.activePageSpecs.lastIndex)
        // false jumps straight to the page without a smooth-scroll animation.
        activity.binding.viewPager.setCurrentItem(activity.selectedTab, false)
        activity.updateTabSelection(activity.selectedTab)
        activity.updateGameAnimation()
        Log.i(
            "DynamicTabs",
            "dynamic_tabs_rebuilt=true reason=$reason tab_version=${config.tabVersion} active_tabs=${activity.activeTabKeys()}",
        )
    }
}
