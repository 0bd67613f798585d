/*
 * Loads the "shop.list" section through the fragment's event queue and renders the outcome into
 * the fragment's views. The outcome is applied only while the binding exists and the load token
 * still matches this request's id. Success binds product cards and shows either the empty state or
 * the content, while failure either shows a toast or clears the rows and shows an error state.
 */
package app.shop

import android.view.View
import android.widget.Toast
import app.appointment.ui.ProductCardBinder
import app.ui.products.bindProductRows
import app.ui.products.recycleViewImages
import com.belreza.nativeandroidapp.R

class ShopListLoader(
    private val fragment: ShopListFragment,
    private val requestId: Long,
    private val showErrorToast: Boolean,
) {
    suspend fun load() {
        // A thrown exception becomes a failed result here, so it reaches onFailure instead of
        // propagating.
        val result = runCatching {
            fragment.eventQueue.loadSection("shop.list", 60, showErrorToast)
        }
        // Ignore the result if the view is gone or a newer request has been started
        if (fragment.binding != null && fragment.loadToken.matchesId(requestId)) {
            result.onSuccess { products ->
                bindProductRows(
                    fragment.binding!!.shopRowsContainer,
                    products,
                    R.layout.item_product_card,
                    ProductCardBinder(5, fragment)::invoke
                )
                fragment.binding!!.tvShopEmpty.visibility = View.GONE
                if (products.isEmpty()) {
                    fragment.pageState.showEmpty("当前商城页暂无已配置商品")
                } else {
                    fragment.pageState.showContent()
                }
            }.onFailure { error ->
                val message =
                    error.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.motto)
                if (showErrorToast) {
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                } else {
                    // Existing rows are cleared only on the no-toast path, with each child's
                    // images recycled before removal.
                    val container = fragment.binding!!.shopRowsContainer
                    for (i in 0 until container.childCount) {
                        container.getChildAt(i).recycleViewImages()
                    }
                    container.removeAllViews()
                    fragment.binding!!.tvShopEmpty.visibility = View.GONE
                    fragment.pageState.showError(message)
                }
            }
            // Stops the refresh spinner after either branch, but only for a current request.
            fragment.binding!!.swipeRefresh.isRefreshing = false
        }
    }
}
