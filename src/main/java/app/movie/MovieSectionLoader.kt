/*
 * Loads the movie page's three product sections in one batch and binds them into the fragment's
 * views. The fragment's binding and request token are checked before any view is touched. On
 * success, each section is shown only when non-empty. On failure, the error either toasts or
 * replaces the page with an error state.
 */
package app.movie

import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import app.appointment.ui.ProductCardBinder
import app.ui.products.bindProductGrid
import app.ui.products.bindProductRows
import app.ui.products.bindProductRowsDefault
import com.belreza.nativeandroidapp.R

internal class MovieSectionLoader(
    private val fragment: MovieFragment,
    private val requestToken: Long,
    private val showToastOnError: Boolean
) {

    suspend fun load() {
        // Any exception from one of the three loads fails the whole payload, so the sections
        // succeed or fail together.
        val result = runCatching {
            MoviePayload(
                fragment.pageAdapter.loadSection("movie.grid", 200, showToastOnError),
                fragment.pageAdapter.loadSection("movie.recommend_app", 60, showToastOnError),
                fragment.pageAdapter.loadSection("movie.city", 60, showToastOnError)
            )
        }
        // A destroyed view returns here without stopping the refresh spinner.
        val binding = fragment.binding ?: return
        // Drop results of a request that has been superseded by a newer one.
        if (!fragment.requestCounter.matchesId(requestToken)) return
        result.onSuccess { payload ->
            bindProductGrid(binding.movieGrid, payload.grid, fragment::openDetail)
            bindProductRowsDefault(binding.movieRecommendRow, payload.recommendApp, fragment::openDetail)
            bindProductRows(
                binding.movieCityRow,
                payload.city,
                R.layout.item_product_card_poster,
                ProductCardBinder(4, fragment)::invoke
            )
            val total = payload.grid.size + payload.recommendApp.size + payload.city.size
            binding.tvMovieEmpty.visibility = View.GONE
            binding.movieGrid.isVisible = payload.grid.isNotEmpty()
            binding.tvMovieRecommendTitle.isVisible = payload.recommendApp.isNotEmpty()
            binding.movieRecommendRow.isVisible = payload.recommendApp.isNotEmpty()
            binding.tvMovieCityTitle.isVisible = payload.city.isNotEmpty()
            binding.movieCityRow.isVisible = payload.city.isNotEmpty()
            // With 0 + 0 + 0 items the page state switches to its empty message, while
            // tvMovieEmpty itself stays hidden.
            if (total == 0) fragment.pageState.showEmpty("当前内容页暂无已配置产品") else fragment.pageState.showContent()
        }.onFailure { throwable ->
            val message = throwable.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.load_failed)
            // In toast mode the previously bound sections stay visible, keeping older content on
            // screen after a failed refresh.
            if (showToastOnError) {
                Toast.makeText(fragment.requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                binding.movieGrid.visibility = View.GONE
                binding.tvMovieRecommendTitle.visibility = View.GONE
                binding.movieRecommendRow.visibility = View.GONE
                binding.tvMovieCityTitle.visibility = View.GONE
                binding.movieCityRow.visibility = View.GONE
                binding.tvMovieEmpty.visibility = View.GONE
                fragment.pageState.showError(message)
            }
        }
        // Reached after either branch, but not after the early returns above.
        binding.swipeRefresh.isRefreshing = false
    }
}
