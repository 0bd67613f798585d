/*
 * Opens MainActivity after start-up with one home tab and calls HomeFragment.loadCity twice. The
 * first call runs with the server answering, and the second with pid 14, the home.city slot in
 * UiTestSupport, failing. The status line shows the refreshed text and then the failure text.
 * tearDown clears the failing pids for the next test.
 */
package app.home

import androidx.lifecycle.lifecycleScope
import app.content.UiTestSupport
import com.belreza.nativeandroidapp.ui.main.MainActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ContentRoutes

/** The home page's city refresh: its status line tells whether the city section could be read again. */
@RunWith(RobolectricTestRunner::class)
class HomeCityLoaderTest {
    @After
    fun tearDown() = ContentRoutes.failingPids.clear()

    @Test
    fun cityRefreshShowsRefreshedOrFailed() {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("f0") as HomeFragment
        // Waits until the first city load has filled the row, so the refresh below is the one
        // whose status is checked.
        UiTestSupport.waitUntil { home.binding != null && home.binding.homeCityRow.childCount > 0 }
        val status = home.binding.tvCityStatus

        home.lifecycleScope.launch { home.loadCity() }
        UiTestSupport.waitUntil { status.text.isNotEmpty() }
        assertEquals("同城已刷新", status.text.toString())

        ContentRoutes.failingPids.add(14)
        home.lifecycleScope.launch { home.loadCity() }
        // The text is already set by the first refresh, so the wait is for it to change rather
        // than to appear.
        UiTestSupport.waitUntil { status.text.toString() != "同城已刷新" }
        assertEquals("同城刷新失败", status.text.toString())
    }
}
