/*
 * Starts the four home section loads concurrently and waits for all of them. It combines their
 * results into one payload in a fixed order: banner, grid, recommended app, city.
 */
package app.home2

import com.belreza.nativeandroidapp.ui.main.MainActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ParallelPreloader(
    private val activity: MainActivity,
) {
    /**
     * Inside coroutineScope, a failure in one load cancels the others, and that failure is thrown
     * from invoke.
     */
    suspend operator fun invoke(): HomeFirstScreenPayload = coroutineScope {
        val banner = async { BannerPreloader(activity).invoke() }
        val grid = async { GridPreloader(activity).invoke() }
        val recommendApp = async { RecommendAppPreloader(activity).invoke() }
        val city = async { CityPreloader(activity).invoke() }
        HomeFirstScreenPayload(
            banner.await(),
            grid.await(),
            recommendApp.await(),
            city.await(),
        )
    }
}
