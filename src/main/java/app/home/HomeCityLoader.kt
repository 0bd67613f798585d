/*
 * Fetches the city through the loader, then, if the view binding still exists, shows a refreshed
 * or failed status text.
 */
package app.home

import com.belreza.nativeandroidapp.R

internal suspend fun HomeFragment.loadCity() {
    val result = runCatching { loader.fetchCity() }
    val b = binding ?: return
    result
        .onSuccess {
            b.tvCityStatus.text = getString(R.string.home_city_status_refreshed)
        }
        .onFailure {
            binding!!.tvCityStatus.text = getString(R.string.home_city_status_failed)
        }
}
