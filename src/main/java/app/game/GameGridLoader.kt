/*
 * Loads the game section's products and shows the result in the fragment's grid, empty label, page
 * state and refresh indicator. load runs the request and turns success or failure into a Result.
 * It then updates views only if the fragment still has a binding. showErrors decides whether a
 * failure becomes a short toast or a full-page error state.
 */
package app.game

import android.view.View
import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.ui.products.bindProductGrid
import com.belreza.nativeandroidapp.R
import com.belreza.nativeandroidapp.model.Product

class GameGridLoader(
    private val owner: GameFragment,
    private val showErrors: Boolean,
) {
    suspend fun load() {
        // Any Throwable other than cancellation is kept as a failure so the UI update below runs on both paths.
        val result: Result<List<Product>> = try {
            Result.success(owner.requestHelper.loadSection("game.grid", 60, showErrors))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
        // If the binding is gone, it returns without touching any view, so the refresh indicator
        // is not reset either.
        val binding = owner.binding ?: return
        if (result.isSuccess) {
            val products = result.getOrThrow()
            bindProductGrid(binding.gameGrid, products, owner::openDetail)
            binding.tvGameEmpty.visibility = View.GONE
            binding.gameGrid.visibility = if (products.isNotEmpty()) View.VISIBLE else View.GONE
            if (products.isEmpty()) {
                owner.pageState.showEmpty("当前游戏页暂无已配置产品")
            } else {
                owner.pageState.showContent()
            }
        }
        result.exceptionOrNull()?.let { throwable ->
            val message = throwable.message?.takeUnless { it.isBlank() } ?: owner.getString(R.string.msg_complete_product_config)
            // With showErrors, the grid keeps whatever it last displayed and only a toast reports
            // the failure.
            if (showErrors) {
                Toast.makeText(owner.requireContext(), message, Toast.LENGTH_SHORT).show()
            } else {
                binding.gameGrid.visibility = View.GONE
                binding.tvGameEmpty.visibility = View.GONE
                owner.pageState.showError(message)
            }
        }
        // Reached on both the success and the failure paths once a binding exists.
        binding.swipeRefresh.isRefreshing = false
    }
}
