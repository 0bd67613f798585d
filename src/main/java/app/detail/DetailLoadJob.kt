/*
 * Loads a product through the activity's impression tracker, stores it on the activity and binds
 * the detail screen's views from it. The activity's exposureReported flag makes the view event
 * fire once per activity. The event and the recommendation list each run in their own coroutine in
 * the activity's lifecycleScope, so run returns before either finishes.
 */
package app.detail

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.outbox.CommonUtils
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.ui.detail.DetailActivity
import details.PlaceholderStyle
import details.SourceType
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/**
 * 拉取详情 Model 并渲染详情页：首次加载时上报一次详情浏览事件，
 * 随后在后台加载推荐列表。详情拉取失败时交给 [DetailActivity.showLoadError] 处理。
 */
internal class DetailLoadJob(
    private val activity: DetailActivity,
    private val productId: Int,
    private val packageName: String?,
    private val channel: String?,
    private val campaignId: String?,
) {
    suspend fun run() {
        val model = runCatching {
            activity.impressionTracker.loadProduct(productId)
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            activity.showLoadError(productId, packageName, channel, campaignId, error.message ?: "")
            // Leaving here means no view is bound when the fetch fails.
            return
        }
        activity.detail = model
        if (!activity.exposureReported) {
            activity.lifecycleScope.launch {
                if (StartupInitializer.initialized) {
                    StartupInitializer.attributionManager.prepareProductEvent(
                        model.id,
                        "detail_page",
                        "detail_view",
                    )
                }
            }
            // The flag is set outside the launched block, so a repeat run skips the event even if
            // the first launch hasn't executed. If StartupInitializer is not yet initialized, the
            // event is dropped, not retried.
            activity.exposureReported = true
        }
        activity.applyTheme()
        activity.binding.tvDetailName.text = model.name.ifBlank { activity.getString(2131755115, model.id) }
        activity.binding.tvDetailSlogan.text = model.subtitle
        activity.binding.tvDesc.text = model.description.ifBlank { activity.getString(2131755100) }
        activity.binding.tvFollowerCount.text = activity.getString(
            2131755373,
            model.downloads.ifBlank { "0" },
        )

        CommonUtils.loadImage(
            activity.binding.ivDetailHero,
            model.icon.resolve(),
            PlaceholderStyle.HERO,
        )
        // With no screenshots, the list holds the icon as its only item.
        val relateList = model.screenshots.ifEmpty {
            listOf(model.icon)
        }
        if (relateList.isEmpty()) {
            activity.binding.detailSectionD.visibility = View.GONE
        } else {
            activity.binding.detailSectionD.visibility = View.VISIBLE
            activity.binding.rvRecommend.visibility = View.VISIBLE
            val adapter = activity.recommendAdapter
            adapter.items.clear()
            adapter.items.addAll(relateList as List<Any?>)
            // Items are replaced in place, so the adapter is told the whole data set changed.
            adapter.notifyDataSetChanged()
        }
        activity.binding.btnPrimaryAction.visibility =
            if (activity.resolveSourceType() == SourceType.APPOINT) View.GONE else View.VISIBLE
        activity.lifecycleScope.launch {
            // 推荐列表排除当前详情本身，最多展示 4 个；失败时展示空列表
            runCatching {
                // Six items are requested. For example, if six come back and one has model.id,
                // five remain and four are shown.
                activity.impressionTracker.loadSection("home.recommend_app", 6)
                    .filter { it.id != model.id }
                    .take(4)
            }.onSuccess { recommendModel ->
                DetailActivity.showRecommendations(activity, recommendModel)
            }.onFailure {
                DetailActivity.showRecommendations(activity, emptyList<Any>())
            }
        }
    }
}
