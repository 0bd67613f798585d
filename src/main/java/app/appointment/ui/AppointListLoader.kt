/*
 * Runs one load of the appoint section with a limit of 60, bypassing the section cache when
 * refresh is set, and applies the outcome to the fragment's views only while its request tracker
 * still matches this loader's id.
 */
package app.appointment.ui

import android.view.View
import android.widget.Toast
import app.ui.products.bindProductRows
import app.ui.products.recycleViewImages
import com.belreza.nativeandroidapp.R

/** Loads the appoint tab's list and shows it as appointment cards, like the other tab loaders. */
internal class AppointListLoader(
    private val fragment: ProductListFragment,
    private val requestId: Long,
    private val refresh: Boolean,
) {
    suspend fun load() {
        // runCatching turns any thrown failure, including the repository's displayable message,
        // into a Result handled below.
        val result = runCatching { fragment.loadScope.loadSection("appoint.list", 60, refresh) }
        // With no binding the view is gone, so the result is dropped and the refresh spinner is
        // not touched.
        val b = fragment.binding ?: return
        // A newer load (or a destroyed view) makes this result stale.
        if (!fragment.requestTracker.matchesId(requestId)) return
        result.onSuccess { list ->
            bindProductRows(b.loadingShieldsRoot, list, R.layout.item_product_row, ProductCardBinder(0, fragment)::invoke)
            b.tvAppointEmpty.visibility = View.GONE
            if (list.isEmpty()) fragment.pageState.showEmpty("当前约啪页暂无已配置产品") else fragment.pageState.showContent()
        }.onFailure { err ->
            val message = err.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.load_failed)
            // A failed refresh keeps the cards already shown and only toasts; a failed first load
            // recycles the card images, clears the cards and shows the error page.
            if (refresh) {
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            } else {
                val container = b.loadingShieldsRoot
                for (i in 0 until container.childCount) container.getChildAt(i).recycleViewImages()
                container.removeAllViews()
                b.tvAppointEmpty.visibility = View.GONE
                fragment.pageState.showError(message)
            }
        }
        b.swipeRefresh.isRefreshing = false
    }
}
