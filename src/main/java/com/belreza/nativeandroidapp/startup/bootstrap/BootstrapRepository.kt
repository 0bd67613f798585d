/*
 * Tries each default bootstrap line in order to fetch, verify, parse and save the remote startup
 * config. If no line succeeds, it falls back to the last cached config, or to a minimal home-only
 * config when nothing is cached. fetchAndCache drives the loop and uses commonParams for the query
 * and hostForLog to keep logs to the host. shouldTryNextLine decides whether a thrown error moves
 * on to the next line or ends the loop. Every failure adds a message to one error list, which is
 * returned with the result on all paths, and logConfigSummary logs whichever config is returned.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import android.util.Log
import app.line.LineStore
import app.media.MediaManager
import app.network.ApiServiceFactory
import app.network.TrustedHostRegistry
import app.startup.LinePoolDefaults
import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import java.io.IOException
import java.net.URI
import java.util.TimeZone
import java.util.concurrent.CancellationException
import retrofit2.HttpException

class BootstrapRepository(
    private val lineRepository: LineStore,
    private val apiServiceFactory: ApiServiceFactory,
    private val configStore: BootstrapConfigStore,
    private val channelNoProvider: () -> String = { "" },
) {
    // Returns on the first line that passes every check. Business failure, empty data, a failed
    // signature or a parse error skip to the next line via return@forEach. A thrown exception ends
    // the loop early unless shouldTryNextLine allows the next line.
    suspend fun fetchAndCache(): BootstrapFetchResult {
        val errors = mutableListOf<String>()
        // Loaded before the loop so its currentBaseUrl can stand in on the cached path when the
        // cached channel list gives no URL.
        val migratedState = lineRepository.loadState()
        Log.i(TAG, "bootstrap fallback url = redacted")
        Log.i(TAG, "activeBaseUrl after migration = redacted")
        val bootstrapDomains = LinePoolDefaults.defaultLinePool
        // A blank channel number becomes the sentinel so the logs show it, and commonParams then
        // leaves channel_no out of the query.
        val launchChannelNo = channelNoProvider().ifBlank { CHANNEL_NO_EMPTY_SENTINEL }
        // The label lets onFailure leave the whole loop, while return@forEach only skips to the
        // next line.
        run lines@{
            bootstrapDomains.forEach { baseUrl ->
                val host = baseUrl.hostForLog()
                runCatching {
                    Log.i(TAG, "bootstrap_fetch_start host=$host channel_no=$launchChannelNo path=$BOOTSTRAP_PATH force=1")
                    val api = apiServiceFactory.createRetrofit(baseUrl).create(BootstrapApiService::class.java)
                    val params = commonParams(launchChannelNo)
                    val raw: ApiResponse<BootstrapDto> = api.getBootstrap(BOOTSTRAP_PATH, params)
                    if (!raw.isBusinessSuccess) {
                        val message = "bootstrap业务失败: code=${raw.code}, msg=${(raw.msg ?: "").ifBlank { raw.message ?: "" }}"
                        errors += message
                        Log.w(TAG, "bootstrap_fetch_failed host=$host channel_no=$launchChannelNo reason=business_failed code=${raw.code}")
                        return@forEach
                    }
                    val data = raw.data ?: run {
                        errors += "bootstrap返回空data"
                        Log.w(TAG, "bootstrap_fetch_failed host=$host channel_no=$launchChannelNo reason=empty_data")
                        return@forEach
                    }
                    // Verification runs before parsing and saving, so a payload that fails it is
                    // neither parsed nor saved here.
                    if (!ApiPoolSignatureVerifier.verify(data)) {
                        errors += "bootstrap api_pool 验签失败，已丢弃远程线路池"
                        Log.w(TAG, "bootstrap_fetch_failed host=$host channel_no=$launchChannelNo reason=signature_failed")
                        return@forEach
                    }
                    // Parse errors are caught on their own so they count as parse_failed and skip
                    // to the next line instead of reaching onFailure.
                    val config = runCatching { configStore.fromDto(data, baseUrl) }.getOrElse { error ->
                        val message = "bootstrap解析失败: type=${error::class.java.simpleName}"
                        errors += message
                        Log.w(TAG, "bootstrap_fetch_failed host=$host channel_no=$launchChannelNo reason=parse_failed type=${error::class.java.simpleName}")
                        return@forEach
                    }
                    // The signed media config names the upload origins that encrypted images may come from.
                    MediaManager.applySignedConfig(data.androidMediaConfig)
                    configStore.save(config)
                    logConfigSummary("bootstrap_fetch_success host=$host channel_no=$launchChannelNo remote_tab_version=${config.tabVersion}", config)
                    // Success reports this line's baseUrl and still carries the error messages
                    // from lines tried before it.
                    return BootstrapFetchResult(config, true, baseUrl, errors)
                }.onFailure { error ->
                    if (error is CancellationException) throw error
                    errors += "bootstrap请求异常: type=${error::class.java.simpleName}"
                    Log.w(TAG, "bootstrap_fetch_failed host=$host channel_no=$launchChannelNo reason=request_exception type=${error::class.java.simpleName}")
                    // Stop trying further lines and fall back to the cached config.
                    if (!error.shouldTryNextLine()) return@lines
                }
            }
        }
        // Reached when every line failed or the loop was left early.
        val cached = configStore.readCached(true)
        if (cached == null) {
            val minimum = configStore.minimumHomeOnlyConfig()
            Log.w(TAG, "bootstrap_minimum_home_fallback_used=true channel_no=$launchChannelNo reason=no_last_success_config")
            logConfigSummary("bootstrap_fallback_used=true channel_no=$launchChannelNo", minimum)
            // Uses an empty base URL, and the last argument is false here, while the cached path
            // below passes true.
            return BootstrapFetchResult(minimum, false, "", errors + "bootstrap启动域名全部失败且无可用真实缓存", false)
        }
        TrustedHostRegistry.instance.refreshFromRemote(cached.channelList)
        // Clamps the cached index into the list. With 3 URLs and index 5, coerceIn(0, 2) picks the
        // third. With an empty list, lastIndex -1 becomes 0, getOrElse misses, and currentBaseUrl
        // is used.
        val cachedBaseUrl = cached.channelList.getOrElse(cached.channelIndex.coerceIn(0, cached.channelList.lastIndex.coerceAtLeast(0))) { migratedState.currentBaseUrl }
        Log.i(TAG, "last_success_config_used=true channel_no=$launchChannelNo host=${cachedBaseUrl.hostForLog()} tab_version=${cached.tabVersion}")
        logConfigSummary("last_success_config_used=true channel_no=$launchChannelNo", cached)
        return BootstrapFetchResult(cached, false, cachedBaseUrl, errors, true)
    }

    // Builds the fixed query plus an optional channel_no. Channel "A12" gives seven entries, while
    // the sentinel or a blank value gives six.
    private fun commonParams(channelNo: String): Map<String, Any> {
        val params: Map<String, Any> = mapOf(
            "timeZone" to TimeZone.getDefault().id,
            "clientType" to "android",
            "clientVersion" to "0.1.0",
            "lang" to "zh",
            "force" to 1,
            "content_contract" to CONTENT_CONTRACT_SEPARATE_V1,
        )
        return when {
            // The blank check also covers callers that pass a blank value without going through
            // the sentinel.
            channelNo == CHANNEL_NO_EMPTY_SENTINEL || channelNo.isBlank() -> params
            else -> params + ("channel_no" to channelNo)
        }
    }

    // Writes three log lines: tab version data, remote tabs as key:enabled:sort next to the final
    // enabled keys, and the sorted slot keys with presence flags.
    private fun logConfigSummary(prefix: String, config: BootstrapConfig) {
        val enabledKeys = config.enabledTabs().map { it.key }
        val slotKeys = config.slots.keys.sorted()
        val remoteTabs = config.tabConfig.map { "${it.key}:${it.enabled}:${it.sort}" }
        Log.i(
            TAG,
            "$prefix tab_version=${config.tabVersion} tab_hash=${config.tabConfigHash} tab_updated_at=${config.tabUpdatedAt}",
        )
        Log.i(
            TAG,
            "$prefix remote_tabs=$remoteTabs final_enabled_tabs=$enabledKeys has_shop=${"shop" in enabledKeys} has_game=${"game" in enabledKeys} has_earn=${"earn" in enabledKeys}",
        )
        Log.i(
            TAG,
            "$prefix slot_map_keys=$slotKeys has_shop_list=${"shop.list" in slotKeys} has_game_grid=${"game.grid" in slotKeys} has_earn_grid=${"earn.grid" in slotKeys} has_earn_recommend_app=${"earn.recommend_app" in slotKeys}",
        )
    }

    // A parse error or a missing host yields "invalid-host", so only the host, and never the path
    // or query, reaches the log.
    private fun String.hostForLog(): String =
        runCatching { URI(this).host.orEmpty().ifBlank { "invalid-host" } }.getOrDefault("invalid-host")

    // Walks the whole cause chain, so an IOException wrapped in another exception still moves on
    // to the next line. Any other error tries the next line (cancellation is rethrown before).
    private fun Throwable.shouldTryNextLine(): Boolean {
        var current: Throwable? = this
        while (current != null) {
            // For example, a RuntimeException wrapping a SocketTimeoutException returns true on
            // the second step of the chain.
            if (current is IOException || current is HttpException) return true
            current = current.cause
        }
        return this !is CancellationException
    }

    companion object {
        private const val TAG = "BootstrapRepository"
        private const val CHANNEL_NO_EMPTY_SENTINEL = "empty"
        private const val BOOTSTRAP_PATH = "/api/data/bootstrap"
        private const val CONTENT_CONTRACT_SEPARATE_V1 = "separate-v1"
    }
}
