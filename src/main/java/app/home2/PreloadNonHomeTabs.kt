/*
 * Loads content for every active tab except "home" in page order, one tab after another. Each
 * failure is logged and the loop moves on to the next tab. Cancellation is rethrown, which stops
 * the remaining tabs.
 */
package app.home2

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.belreza.nativeandroidapp.ui.main.MainActivity

class PreloadNonHomeTabs(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        // Reads the activity's page specs when invoked, so it uses whichever tabs are active at
        // that moment.
        activity.activePageSpecs
            .filter { it.key != "home" }
            .forEach { spec ->
                Log.i("DynamicTabs", "preload tab=${spec.key}")
                runCatching { MainActivity.loadTabContent(activity, spec.key) }
                    .onFailure { throwable ->
                        if (throwable is CancellationException) throw throwable
                        Log.w("FirstScreenPreload", "tab preload failed: key=${spec.key}, reason=${throwable.message.orEmpty()}")
                    }
            }
    }
}
