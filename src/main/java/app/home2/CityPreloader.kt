/*
 * Loads the home.city section through the activity's content repository on invocation.
 */
package app.home2

import com.belreza.nativeandroidapp.ui.main.MainActivity

class CityPreloader(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() = activity.contentRepository.loadSection("home.city", 60)
}
