package app.content

import android.os.Build
import app.media.CacheTrigger
import app.media.ListPageKey
import app.media.MediaMetadataSnapshot
import app.media.MediaTarget
import app.media.ProductDetail
import app.media.ProductMediaImages
import app.outbox.CommonUtils
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.model.MovieSections
import com.belreza.nativeandroidapp.model.Product
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfig
import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import com.belreza.nativeandroidapp.network.content.model.dto.ContentDetailDto
import com.belreza.nativeandroidapp.network.content.model.dto.ContentProductsDto
import com.belreza.nativeandroidapp.network.content.model.dto.NoticeDto
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.http.GET
import retrofit2.http.Query

/** The content endpoints on the current API line. */
interface ContentApiService {
    @GET("api/data/section")
    suspend fun getSection(@Query("pid") pid: Int, @Query("limit") limit: Int): ApiResponse<ContentProductsDto>

    @GET("api/data/product/detail")
    suspend fun getDetail(@Query("id") id: Int): ApiResponse<ContentDetailDto>

    @GET("api/data/notice")
    suspend fun getNotice(): ApiResponse<NoticeDto>
}

/**
 * Content sections, product details and the notice text. A section key is a bootstrap slot key
 * ("home.grid"), resolved to the slot's pid. Every screen makes its own instance, so the section
 * cache is process-wide: a tab preloaded by MainActivity is read from it by the tab's fragment.
 */
class ContentRepository {
    /** Products of one section, from the cache unless forceRefresh; fails with a displayable message. */
    suspend fun loadSection(sectionKey: String, limit: Int, forceRefresh: Boolean = false): List<Product> {
        val cacheKey = "$sectionKey#$limit"
        if (!forceRefresh) sectionCache[cacheKey]?.let { return it }
        // A slot the bootstrap does not configure has no content.
        val pid = bootstrapConfig().slot(sectionKey)?.pid ?: return emptyList()
        val products = readSection(pid, limit)
        sectionCache[cacheKey] = products
        return products
    }

    /** The home page's city section read afresh, past the cache. */
    suspend fun fetchCity(): List<Product> = loadSection("home.city", 60, forceRefresh = true)

    /** A section's first page (the app reads no other); a product's pending image names this page. */
    private suspend fun readSection(pid: Int, limit: Int): List<Product> {
        val data = call { it.getSection(pid, limit) }
        return data.list.orEmpty().mapNotNull { Product.from(it, data.cdnUrl, ListPageKey(pid, limit, 1)) }.take(limit)
    }

    /** The images of what a pending image was loaded with, read again: its section page or its product's detail. */
    suspend fun loadMedia(trigger: CacheTrigger): MediaMetadataSnapshot = MediaMetadataSnapshot(when (trigger) {
        is ListPageKey -> readSection(trigger.productId, trigger.limit).associate { it.id to ProductMediaImages(it.image, emptyList<MediaTarget>()) }
        is ProductDetail -> call { it.getDetail(trigger.productId) }.detail?.let { detail -> mapOf(trigger.productId to ProductMediaImages(
            CommonUtils.parseMediaTarget(detail.imgMedia, "", Build.VERSION.SDK_INT, false),
            CommonUtils.parseMediaTargets(detail.galleryMedia, arrayListOf<String>(), Build.VERSION.SDK_INT, false))) }.orEmpty()
        else -> emptyMap()
    })

    suspend fun loadProduct(id: Int): MovieSections {
        val data = call { it.getDetail(id) }
        val detail = data.detail ?: throw IllegalStateException("详情为空")
        return MovieSections.from(detail, data.cdnUrl)
    }

    /** The notice text for the marquee, or null when there is none. */
    suspend fun fetchText(): String? {
        val notice = call { it.getNotice() }.notice ?: return null
        return notice.content?.takeIf { it.isNotBlank() } ?: notice.title
    }

    private fun bootstrapConfig(): BootstrapConfig = if (StartupInitializer.initialized) {
        StartupInitializer.bootstrapConfigStore.read()
    } else {
        throw IllegalStateException("启动未完成，内容不可用")
    }

    // Runs on the content line client, so a failing line switches to the next one.
    private suspend fun <T> call(request: suspend (ContentApiService) -> ApiResponse<T>): T {
        if (!StartupInitializer.initialized) throw IllegalStateException("启动未完成，内容不可用")
        val client = StartupInitializer.serviceRegistry
        val response = client.retryRequest {
            request(client.retrofitFactory.createRetrofit(client.baseUrl).create(ContentApiService::class.java))
        }
        if (!response.isBusinessSuccess) {
            throw IllegalStateException(response.displayMessage().ifBlank { "内容加载失败: code=${response.code}" })
        }
        return response.data ?: throw IllegalStateException("内容为空")
    }

    companion object {
        private val sectionCache = ConcurrentHashMap<String, List<Product>>()

        /** Tab-config changes, e.g. "tab_config_changed:on_resume". */
        @JvmField
        val tabEvents = MutableSharedFlow<String>(extraBufferCapacity = 8)
    }
}
