/*
 * Loads the banner, grid, recommend_app and city sections through the loader and applies them only
 * if the binding still exists and the request id still matches the current load generation. On
 * success it refills the banner pager, binds the grid and both product rows, and sets each
 * section's visibility, showing an empty state when all four sections are empty. On failure it
 * shows a toast for a forced refresh or an error page state otherwise.
 */
package app.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.Toast
import app.appointment.ui.ProductCardBinder
import com.belreza.nativeandroidapp.R
import app.ui.products.bindProductGrid
import app.ui.products.bindProductRows
import app.ui.products.bindProductRowsDefault

@SuppressLint("NotifyDataSetChanged")
internal suspend fun HomeFragment.loadHome(requestId: Long, forceRefresh: Boolean) {
    // The sections load one after another, so if any one throws, the whole payload fails and none
    // of the sections is shown.
    val payload = runCatching {
        val banner = loader.loadSection("home.banner", 20, forceRefresh)
        val grid = loader.loadSection("home.grid", 200, forceRefresh)
        val recommend = loader.loadSection("home.recommend_app", 60, forceRefresh)
        val city = loader.loadSection("home.city", 60, forceRefresh)
        HomeSlotPayload(
            banner,
            grid,
            recommend,
            city
        )
    }
    // This check runs after the suspending loads, so a view destroyed in the meantime is never
    // touched.
    val b = binding ?: return
    // A newer load has started since this one, so this stale result is dropped. The swipe
    // indicator is left for that newer load to clear.
    if (!loadGeneration.matchesId(requestId)) {
        return
    }

    payload.onSuccess { data ->
        bannerAutoScrollHandler.removeCallbacks(bannerAutoScroll)
        // Auto-scroll was cancelled just above, so it cannot move the pager while its items are
        // being replaced.
        bannerAdapter.items.clear()
        bannerAdapter.items.addAll(data.banner as List<Any?>)
        bannerAdapter.notifyDataSetChanged()
        b.homeBannerPager.visibility = if (data.banner.isNotEmpty()) View.VISIBLE else View.GONE
        if (data.banner.isNotEmpty()) {
            val startItem = if (data.banner.size > 1 && bannerAdapter.items.size > 1) {
                // The start is the middle position rounded down to a multiple of the item count,
                // so it shows the first banner. For example, itemCount 1000 with 3 items gives
                // middle 500, 500 % 3 = 2, and a start of 498.
                val middle = bannerAdapter.itemCount / 2
                middle - (middle % bannerAdapter.items.size)
            } else {
                0
            }
            b.homeBannerPager.setCurrentItem(startItem, false)
            // The height update is posted to run after the pager lays out. The binding is checked
            // again because the view may be gone by then.
            b.homeBannerPager.post { if (binding != null) updateBannerHeight() }
        }
        if (data.banner.size > 1) {
            // Auto-scroll runs only when there is more than one banner, and its first step comes
            // after 250 ms.
            bannerAutoScrollHandler.postDelayed(bannerAutoScroll, 250)
        }

        bindProductGrid(b.homeGrid, data.grid) { openDetail(it) }
        bindProductRowsDefault(b.recommendSkeletonRow, data.recommendApp) { openDetail(it) }
        bindProductRows(b.homeCityRow, data.city, R.layout.item_product_small, ProductCardBinder(2, this)::invoke)

        productAdapter.items.clear()
        productAdapter.items.addAll(emptyList<Any?>())
        productAdapter.notifyDataSetChanged()
        b.homeGrid.visibility = if (data.grid.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvRecommendAppTitle.visibility = if (data.recommendApp.isNotEmpty()) View.VISIBLE else View.GONE
        b.recommendSkeletonRow.visibility = if (data.recommendApp.isNotEmpty()) View.VISIBLE else View.GONE
        b.tvHomeCityTitle.visibility = if (data.city.isNotEmpty()) View.VISIBLE else View.GONE
        b.homeCityRow.visibility = if (data.city.isNotEmpty()) View.VISIBLE else View.GONE

        // When all four sections are empty, the empty message goes to pageState and every section
        // is hidden.
        if (data.banner.isEmpty() && data.grid.isEmpty() && data.recommendApp.isEmpty() && data.city.isEmpty()) {
            val message = getString(R.string.home_empty)
            b.tvState.text = message
            b.stateOverlay.visibility = View.GONE
            b.loadingPanel.visibility = View.GONE
            b.tvState.visibility = View.VISIBLE
            pageState.showEmpty(message)
            b.rvProducts.visibility = View.GONE
            b.homeBannerPager.visibility = View.GONE
            b.homeGrid.visibility = View.GONE
            b.recommendSkeletonRow.visibility = View.GONE
            b.tvRecommendAppTitle.visibility = View.GONE
            b.tvHomeCityTitle.visibility = View.GONE
            b.homeCityRow.visibility = View.GONE
        } else {
            b.stateOverlay.visibility = View.GONE
            b.loadingPanel.visibility = View.GONE
            b.tvState.visibility = View.GONE
            pageState.showContent()
            b.rvProducts.visibility = View.GONE
        }
    }.onFailure { error ->
        handleHomeLoadFailure(error, forceRefresh)
    }
    // This line runs after both success and failure, but not after the early returns above.
    b.swipeRefresh.isRefreshing = false
}

@SuppressLint("NotifyDataSetChanged")
private fun HomeFragment.handleHomeLoadFailure(error: Throwable, forceRefresh: Boolean) {
    // A null or blank exception message falls back to the generic home error string.
    val errorMessage = error.message?.takeIf { it.isNotBlank() } ?: getString(R.string.home_error)
    // On a forced refresh, only a toast is shown and the content already on screen stays.
    if (forceRefresh) {
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
        return
    }

    productAdapter.items.clear()
    productAdapter.items.addAll(emptyList<Any?>())
    productAdapter.notifyDataSetChanged()
    // The message is formatted into the error template and handed to pageState, while tvState
    // itself stays hidden.
    val displayError = getString(R.string.home_state_error_text, errorMessage)
    binding!!.tvState.text = displayError
    binding!!.stateOverlay.visibility = View.GONE
    binding!!.loadingPanel.visibility = View.GONE
    binding!!.tvState.visibility = View.GONE
    pageState.showError(displayError)
    binding!!.rvProducts.visibility = View.GONE
    binding!!.homeBannerPager.visibility = View.GONE
    binding!!.homeGrid.visibility = View.GONE
    binding!!.recommendSkeletonRow.visibility = View.GONE
    binding!!.tvRecommendAppTitle.visibility = View.GONE
    binding!!.tvHomeCityTitle.visibility = View.GONE
    binding!!.homeCityRow.visibility = View.GONE
}
