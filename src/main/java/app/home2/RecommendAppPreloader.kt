/*
 * Loads the home.recommend_app section through the activity's content repository on invocation.
 */
package app.home2

import com.belreza.nativeandroidapp.ui.main.MainActivity

class RecommendAppPreloader(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() = activity.contentRepository.loadSection("home.recommend_app", 60)
}
