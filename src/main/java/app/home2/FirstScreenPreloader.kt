/*
 * Runs the parallel home-section preload, then hides the first-launch overlay whether the preload
 * succeeded or failed. It then starts the non-home tab preload in the activity's lifecycle scope,
 * so invoke returns without waiting for it.
 */
package app.home2

import android.util.Log
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import com.belreza.nativeandroidapp.ui.main.MainActivity
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FirstScreenPreloader(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        runCatching {
            coroutineScope {
                ParallelPreloader(activity).invoke()
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            Log.w("FirstScreenPreload", "home first screen preload failed: ${throwable.message.orEmpty()}")
        }
        activity.binding.firstLaunchLoadingOverlay.isGone = true
        activity.lifecycleScope.launch {
            PreloadNonHomeTabs(activity).invoke()
        }
    }
}
