/*
 * Loads the home.grid section through the activity's content repository on invocation.
 */
package app.home2

import com.belreza.nativeandroidapp.ui.main.MainActivity

class GridPreloader(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() = activity.contentRepository.loadSection("home.grid", 200)
}
