/*
 * Loads the live product list through the fragment's adapter, then applies it only if the view
 * still exists and this request is the newest: rows and an empty or content state on success, or a
 * toast or a cleared error page on failure.
 */
package app.live

import android.widget.Toast
import app.appointment.ui.ProductCardBinder
import app.ui.products.bindProductRows
import app.ui.products.recycleViewImages
import com.belreza.nativeandroidapp.R

internal class LoadDataTask(
    private val fragment: LiveFragment,
    private val requestTime: Long,
    private val showToastOnError: Boolean,
) {
    suspend fun run() {
        val result = runCatching {
            // Toast-mode calls also prefer cached data.
            fragment.adapter.loadSection("live.list", 60, showToastOnError)
        }

        val b = fragment.binding ?: return
        // A stale response returns here, so it never overwrites a newer request's rows.
        if (!fragment.requests.matchesId(requestTime)) return

        result.onSuccess { list ->
            bindProductRows(
                container = b.liveRowsContainer,
                products = list,
                rowLayoutRes = R.layout.item_profile_product_row,
                bindItem = ProductCardBinder(3, fragment)::invoke,
            )
            b.tvLiveEmpty.visibility = android.view.View.GONE
            val page = fragment.pageState
            if (list.isEmpty()) page.showEmpty("当前直播页暂无已配置产品") else page.showContent()
        }.onFailure { err ->
            val message = err.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.loading)
            // In toast mode, existing rows stay on screen.
            if (showToastOnError) {
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            } else {
                val container = b.liveRowsContainer
                // Images are released before their views are removed.
                for (i in 0 until container.childCount) container.getChildAt(i).recycleViewImages()
                container.removeAllViews()
                b.tvLiveEmpty.visibility = android.view.View.GONE
                fragment.pageState.showError(message)
            }
        }

        // Reached only by the newest request with a live binding.
        b.swipeRefresh.isRefreshing = false
    }
}
