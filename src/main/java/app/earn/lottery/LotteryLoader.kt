/*
 * Loads two product sections from the fragment's repository as one list, then shows the grid, an
 * empty state or an error, and finally stops the swipe-refresh spinner.
 */
package app.earn.lottery

import android.view.View
import android.widget.Toast
import com.belreza.nativeandroidapp.R
import app.ui.products.bindProductGrid

internal class LotteryLoader(
    private val fragment: LotteryFragment,
    private val showErrorToast: Boolean,
) {
    suspend fun load() {
        // A failure in either section fails the whole load; on success the grid items come before
        // the recommended ones.
        val result = runCatching {
            fragment.repository.loadSection("earn.grid", 60, showErrorToast) +
                fragment.repository.loadSection("earn.recommend_app", 60, showErrorToast)
        }

        // If the binding is gone once the suspending load returns, this returns without touching
        // any views or the spinner.
        if (fragment.binding == null) {
            return
        }

        result.onSuccess { items ->
            bindProductGrid(fragment.binding!!.lotteryGrid, items, fragment::openDetail)
            fragment.binding!!.tvLotteryEmpty.visibility = View.GONE
            fragment.binding!!.lotteryGrid.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            if (items.isEmpty()) {
                fragment.pageState.showEmpty("当前赚钱页暂无已配置产品")
            } else {
                fragment.pageState.showContent()
            }
        }

        result.onFailure { throwable ->
            val message = throwable.message?.takeUnless { it.isBlank() }
                ?: fragment.getString(R.string.lottery_load_failed)
            // With a toast, the current grid is left as it was; without one, the page switches to
            // its error state.
            if (showErrorToast) {
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            } else {
                fragment.binding!!.lotteryGrid.visibility = View.GONE
                fragment.binding!!.tvLotteryEmpty.visibility = View.GONE
                fragment.pageState.showError(message)
            }
        }

        fragment.binding!!.swipeRefresh.isRefreshing = false
    }
}
