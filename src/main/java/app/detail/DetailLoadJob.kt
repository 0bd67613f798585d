package app.detail

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.outbox.CommonUtils
import app.startup.AppStartRuntime
import com.belreza.nativeandroidapp.ui.detail.DetailActivity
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
            activity.repository.loadProduct(productId)
        }.getOrElse { error ->
            activity.showLoadError(productId, packageName, channel, campaignId, error.message ?: "")
            // This returns from run itself, so product and the views keep their previous state.
            return
        }
        activity.product = model
        // The flag is set right after launching, not once the event is prepared, so a repeat run
        // never sends again. If startup is not initialized, the event is skipped and not retried.
        if (!activity.viewEventSent) {
            activity.lifecycleScope.launch {
                if (AppStartRuntime.initialized) {
                    AppStartRuntime.attributionManager.prepareProductEvent(
                        model.id,
                        "detail_page",
                        "detail_view",
                    )
                }
            }
            activity.viewEventSent = true
        }
        activity.applyTheme()
        activity.binding.tvDetailTitle.text = model.name.ifBlank { activity.getString(2131755115, model.id) }
        activity.binding.tvDetailSubtitle.text = model.subtitle
        activity.binding.tvDetailDescription.text = model.description.ifBlank { activity.getString(2131755100) }
        activity.binding.tvDetailDownloads.text = activity.getString(
            2131755373,
            model.downloads.ifBlank { "0" },
        )
        activity.binding.contentDetail.visibility = View.VISIBLE
        activity.binding.progressDetail.visibility = View.GONE
        activity.binding.layoutDetailInfo.visibility = View.VISIBLE
        activity.binding.layoutDetailError.visibility = View.GONE

        CommonUtils.loadImage(
            activity.binding.ivDetailHero,
            model.icon.imageUrl(),
            bitmapConfigProvider,
        )
        // With no screenshots, the icon is shown as the single item.
        val relateList = model.screenshots.ifEmpty {
            listOf(model.icon)
        }
        if (relateList.isEmpty()) {
            activity.binding.layoutDetailScreenshots.visibility = View.GONE
        } else {
            activity.binding.layoutDetailScreenshots.visibility = View.VISIBLE
            val adapter = activity.screenshotAdapter
            // Items are replaced rather than appended, so reloading does not duplicate them.
            adapter.items.clear()
            adapter.items.addAll(relateList)
            adapter.notifyDataSetChanged()
        }
        activity.binding.btnDetailDownload.visibility =
            if (activity.detailMode() == DetailMode.APPOINT) View.GONE else View.VISIBLE
        activity.lifecycleScope.launch {
            // 推荐列表排除当前详情本身，最多展示 4 个；失败时展示空列表
            runCatching {
                // Six are requested so up to four remain after dropping the current product: six
                // results containing it leave five, trimmed to four.
                activity.repository.loadSection("home.recommend_app", 6)
                    .filter { it.id != model.id }
                    .take(4)
            }.onSuccess { recommendModel ->
                activity.showRecommendations(recommendModel)
            }.onFailure {
                activity.showRecommendations(emptyList())
            }
        }
    }
}
