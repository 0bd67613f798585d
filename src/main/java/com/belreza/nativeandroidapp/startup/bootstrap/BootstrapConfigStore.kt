/*
 * Keeps the app's startup bootstrap configuration and a separate signed seed configuration as JSON
 * strings in private SharedPreferences. Configs come from three places: a remote BootstrapDto
 * through fromDto, a cached JSON copy through readCached, and a hard-coded minimum home layout
 * when neither is usable. A cached copy is cleared when it carries the signed-bootstrap
 * minimum-home marker, has no channels, contains a URL CompatUtils flags as tracked, or fails to
 * parse. Signed payloads go through ApiPoolSignatureVerifier before their line pool is written
 * under its own key, so they never replace the main config. Logging helpers record tab and slot
 * summaries at each stage.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import app.font.CompatUtils
import app.network.TrustedHostRegistry
import app.network.UrlSanitizer
import app.startup.LinePoolDefaults
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapApiLinesKt.selectBootstrapApiLines
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigKt.minimumHomeTabs
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigKt.normalizedTabSort
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.security.NoSuchAlgorithmException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from create, which binds the store to one
 * preferences file.
 */
class BootstrapConfigStore private constructor(
    private val preferences: SharedPreferences,
) {
    /**
     * Builds a fresh fallback config on each call, so apiPoolExpiresAt is always ten minutes after
     * the moment of the call. All four slots are marked local_default and fallback so they stay
     * distinguishable from remote slots.
     */
    fun minimumHomeOnlyConfig(): BootstrapConfig {
        val tabs = minimumHomeTabs()
        val slots = mapOf(
            "home.banner" to BootstrapSlotConfig(
                slotKey = "home.banner",
                pid = 54,
                semanticKey = "home_banner",
                frontPageSlot = "recommend_banner",
                sourceType = "local_default",
                dataStatus = "fallback",
            ),
            "home.grid" to BootstrapSlotConfig(
                slotKey = "home.grid",
                pid = 13,
                semanticKey = "home_grid",
                frontPageSlot = "home_grid",
                sourceType = "local_default",
                dataStatus = "fallback",
            ),
            "home.recommend_app" to BootstrapSlotConfig(
                slotKey = "home.recommend_app",
                pid = 42,
                semanticKey = "home_recommend_app",
                frontPageSlot = "recommend_live_two_col",
                sourceType = "local_default",
                dataStatus = "fallback",
            ),
            "home.city" to BootstrapSlotConfig(
                slotKey = "home.city",
                pid = 14,
                semanticKey = "home_operation",
                frontPageSlot = "recommend_battery",
                sourceType = "local_default",
                dataStatus = "fallback",
            ),
        )
        // The version and hash are both set to minimum-home, so a config saved from this fallback
        // is not caught by the signed-bootstrap marker check in save.
        return BootstrapConfig(
            apiContractVersion = "local-fallback",
            channelList = LinePoolDefaults.defaultLinePool,
            channelIndex = 0,
            apiPoolExpiresAt = defaultApiPoolExpiresAt(),
            cdnUrl = "",
            downloadUrl = "",
            backupDownloadUrl = "",
            openUrl = "",
            androidSchemeUrl = "",
            tabConfig = tabs,
            slots = slots,
            tabVersion = "minimum-home",
            tabUpdatedAt = 0L,
            tabConfigHash = "minimum-home",
        )
    }

    /**
     * Any caller that needs defaults, including the empty-slot fallbacks in parseStoredConfig and
     * parseSlotMap, goes through here and gets the minimum home config.
     */
    fun defaultConfig(): BootstrapConfig = minimumHomeOnlyConfig()

    /**
     * Never returns null: a usable cache wins, otherwise the minimum home config is returned
     * without being saved.
     */
    fun read(): BootstrapConfig {
        // Passing false skips the expiry and known-host checks, so an expired cached pool is still
        // returned here; the pollution, empty-list and tracked-URL checks can still clear the
        // entry.
        val cached = readCached(removeIncompatibleCache = false)
        if (cached != null) {
            return cached
        }

        val fallback = defaultConfig()
        Log.w(TAG, "bootstrap_fallback_used=true reason=read_no_cache")
        logConfigSummary("bootstrap_fallback_used=true", fallback)
        return fallback
    }

    /**
     * Returns null for a missing, blank, polluted, unparsable or rejected cache. Every rejection
     * except the obsolete-pool case also removes the stored entry.
     */
    fun readCached(removeIncompatibleCache: Boolean = false): BootstrapConfig? {
        val raw = preferences.getString(KEY_CONFIG, null)
        if (raw.isNullOrBlank()) {
            return null
        }

        // Any exception thrown inside, including a JSONException from malformed text or a failure
        // in parseStoredConfig, is caught below, and the entry is cleared.
        return runCatching {
            val jsonObject = JSONObject(raw)
            if (jsonObject.isSignedBootstrapUiPollution()) {
                Log.w(TAG, "bootstrap_cache_used=false reason=signed_bootstrap_ui_pollution")
                clearStoredConfig()
                return@runCatching null
            }
            // This check keeps raw non-blank strings without normalizing them, so a list whose
            // entries all fail normalization passes here and falls back to the default pool later
            // in parseStoredConfig.
            val storedChannels = readStoredChannelList(jsonObject)
            if (storedChannels.isEmpty()) {
                clearStoredConfig()
                return@runCatching null
            }
            if (CompatUtils.containsTrackedUrl(storedChannels)) {
                Log.w(TAG, "cached api pool contains deprecated host, clearing")
                clearStoredConfig()
                return@runCatching null
            }
            // An outdated or expired route pool is skipped but left in storage.
            val storedSignedPool = jsonObject.optBoolean(KEY_SIGNED_POOL_POLICY, false)
            // The expiry is compared in seconds: a stored value of 0 or anything at or before now
            // counts as obsolete. For example, 1,000 against a current time of 1,500 seconds
            // rejects the cache.
            if (removeIncompatibleCache &&
                (
                    CompatUtils.containsKnownHost(storedChannels, storedSignedPool) ||
                        jsonObject.optLong("api_pool_expires_at", 0L) <= System.currentTimeMillis() / 1000
                    )
            ) {
                Log.w(TAG, "bootstrap_cache_used=false reason=obsolete_route_pool")
                return@runCatching null
            }
            // The success log runs inside the try, so only configs that parsed completely are
            // reported as used.
            parseStoredConfig(jsonObject).also { parsed ->
                Log.i(TAG, "bootstrap_cache_used=true")
                logConfigSummary("bootstrap_cache_used=true", parsed, tabSource = "cached_tabs")
            }
        }.getOrElse { error ->
            Log.w(TAG, "bootstrap_cache_used=false reason=cache_parse_failed type=${error::class.java.simpleName}")
            clearStoredConfig()
            null
        }
    }

    /**
     * A JSONException from serialize propagates to the caller before anything is written.
     */
    @Throws(JSONException::class)
    fun save(config: BootstrapConfig) {
        // A config carrying the signed-bootstrap marker in its version or hash is never persisted,
        // and any previously stored config is removed as well.
        if (config.isSignedBootstrapUiConfig()) {
            Log.w(TAG, "bootstrap_config_rejected=true reason=signed_bootstrap_ui_pollution")
            clearStoredConfig()
            return
        }
        // commit writes synchronously and its boolean result is only logged, so a failed write is
        // not reported to the caller.
        val committed = preferences.edit()
            .putString(KEY_CONFIG, serialize(config).toString())
            .commit()
        Log.i(TAG, "bootstrap_config_saved=true commit_success=$committed")
        logConfigSummary("bootstrap_config_saved=true", config)
    }

    /**
     * Returns null, and saves nothing, when decoding, JSON parsing or signature verification fails
     * or no usable line remains. Only the seed key is written; the main config is left alone.
     */
    fun applySignedBootstrapPayload(encodedPayload: String): BootstrapSeedConfig? {
        val parsed = runCatching {
            val decoded = decodeBase64Url(encodedPayload)
            val payload = JSONObject(String(decoded, Charsets.UTF_8))
            val apiPool = parseBootstrapLines(payload.optJSONArray("api_pool"))
            // The nested envelope object is serialized here so it can serve as the default when
            // the payload has no install_token_envelope_json string.
            val installTokenEnvelopeJson = payload.optJSONObject("install_token_envelope")?.toString()
            val verified = ApiPoolSignatureVerifier.verifySignedBootstrapPayload(
                apiPool = apiPool,
                issuedAt = payload.optLong("issued_at", 0L),
                expiresAt = payload.optLong("expires_at", 0L),
                nonce = payload.optString("nonce"),
                version = payload.optString("version"),
                channelNo = payload.optString("channel_no"),
                subChannelNo = payload.optString("sub_channel_no"),
                installToken = payload.optString("install_token"),
                installTokenEnvelopeJson = payload.optString(
                    "install_token_envelope_json",
                    installTokenEnvelopeJson.orEmpty(),
                ),
                downloadUrl = payload.optString("download_url"),
                signature = payload.optString("signature"),
                signatureAlgorithm = payload.optString("signature_alg"),
            )
            if (!verified) return@runCatching null
            // Lines with enabled false are dropped, blank URLs are skipped, the rest are
            // normalized and deduplicated in order. For example, two entries that normalize to the
            // same base URL leave one line.
            val channelList = apiPool
                .filter { it.enabled != false }
                .mapNotNull { it.baseUrl?.trim()?.takeIf(String::isNotBlank)?.let(UrlSanitizer::normalizeBaseUrl) }
                .distinct()
            if (channelList.isEmpty()) return@runCatching null
            BootstrapSeedConfig(
                channelList = channelList,
                channelIndex = 0,
                apiPoolExpiresAt = payload.optLong("expires_at", defaultApiPoolExpiresAt()),
                downloadUrl = payload.optString("download_url"),
                installToken = payload.optString("install_token"),
                channelNo = payload.optString("channel_no"),
                subChannelNo = payload.optString("sub_channel_no"),
            )
        }.getOrNull() ?: return null

        saveSeedConfig(parsed)
        Log.i(TAG, "bootstrap_seed_config_applied=true source=signed_bootstrap_payload line_pool=${parsed.channelList.size}")
        return parsed
    }

    /**
     * Builds a config from a remote DTO without saving it. Callers pass the result to save if it
     * should persist.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun fromDto(
        dto: BootstrapDto,
        apkPackageName: String? = null,
    ): BootstrapConfig {
        // Only hosts the verifier accepts are considered, and only those UrlSanitizer can sanitize
        // are kept. The registry is refreshed with this filtered list before line selection.
        val verifiedApiPool = ApiPoolSignatureVerifier.verifiedHosts(dto)
        val preferredApiPool = verifiedApiPool.filter { host ->
            UrlSanitizer.instance.sanitizeUrl(host) != null
        }
        TrustedHostRegistry.instance.refreshFromRemote(preferredApiPool)
        val channelIndex = dto.channelIndex
        // The selection helper gets the filtered pool, the DTO's index, the default pool and the
        // package name, and returns both the lines and the preferred index used below.
        val channelList = selectBootstrapApiLines(
            preferredApiPool,
            channelIndex,
            LinePoolDefaults.defaultLinePool,
            apkPackageName,
        )
        // The remote expiry is trusted only when at least one verified host survived; otherwise
        // the lines come from defaults and get the ten-minute expiry.
        val apiPoolExpiresAt = if (preferredApiPool.isNotEmpty() && dto.expiresAt != null) {
            dto.expiresAt
        } else {
            defaultApiPoolExpiresAt()
        }
        val tabConfig = parseTabConfig(
            rawTabs = dto.tabConfig,
            source = "remote",
        )
        val remoteSlots = parseSlotMap(dto.slotMap, "remote")
        val hash = dto.tabConfigHash.orEmpty().trim()
        // The tab version comes from the first non-blank of tabUiVersion, tabVersion and the hash,
        // and is derived locally only when all three are blank. For example, a blank UI version,
        // tabVersion 7 and an empty hash give version 7 and hash 7.
        val tabVersionText = (dto.tabUiVersion.orEmpty().trim().ifBlank { dto.tabVersion.orEmpty().trim() })
            .ifBlank { hash }
        val resolvedVersion = tabVersionText.ifBlank { deriveLocalTabVersion(tabConfig, remoteSlots) }
        val apiContractVersion = dto.apiContractVersion?.takeIf(String::isNotBlank) ?: "unknown"
        val config = BootstrapConfig(
            apiContractVersion = apiContractVersion,
            channelList = channelList.lines,
            channelIndex = channelList.preferredIndex,
            apiPoolExpiresAt = apiPoolExpiresAt,
            cdnUrl = dto.cdnUrl.orEmpty(),
            downloadUrl = dto.downloadUrl.orEmpty(),
            backupDownloadUrl = dto.backupDownloadUrl.orEmpty(),
            openUrl = dto.openUrl.orEmpty(),
            androidSchemeUrl = dto.androidSchemeUrl.orEmpty(),
            tabConfig = tabConfig,
            slots = remoteSlots,
            tabVersion = resolvedVersion,
            tabUpdatedAt = dto.tabUpdatedAt ?: 0L,
            tabConfigHash = hash.ifBlank { resolvedVersion },
        )
        logConfigSummary("remote_bootstrap_parsed=true", config, tabSource = "remote_tabs")
        return config
    }

    /**
     * Rebuilds a config from the cached JSON. Missing fields fall back to defaults instead of
     * failing, so older cache layouts still load.
     */
    private fun parseStoredConfig(json: JSONObject): BootstrapConfig {
        val channels = json.optJSONArray("channel_list") ?: JSONArray()
        val expiresAtRaw = json.optLong("api_pool_expires_at", 0L)
        val storedChannels = buildList {
            for (index in 0 until channels.length()) {
                // Entries that normalize to null are dropped, and an all-invalid list falls back
                // to the default pool.
                channels.optString(index).normalizeBaseUrl()?.let(::add)
            }
        }
        val resolvedChannels = storedChannels.ifEmpty { LinePoolDefaults.defaultLinePool }
        val slotsJson = json.optJSONObject("slots") ?: JSONObject()
        val slots = buildMap {
            val keys = slotsJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Slots that are not objects or have a pid of zero or less are skipped. slot_key
                // defaults to the map key.
                val item = slotsJson.optJSONObject(key) ?: continue
                val pid = item.optInt("pid", 0)
                if (pid <= 0) continue
                put(
                    key,
                    BootstrapSlotConfig(
                        slotKey = item.optString("slot_key", key),
                        pid = pid,
                        semanticKey = item.optString("semantic_key"),
                        frontPageSlot = item.optString("front_page_slot"),
                        sourceType = item.optString("source_type"),
                        dataStatus = item.optString("data_status"),
                    ),
                )
            }
        }
        val apiContractVersion = json.optString("api_contract_version", "unknown")
        // The index is clamped into the resolved list. For example, a stored index of 5 with three
        // channels becomes 2, and a negative index becomes 0.
        val channelIndex = json.optInt("channel_index", 0).coerceIn(0, resolvedChannels.lastIndex)
        // A stored expiry of zero or less is replaced with ten minutes from now, so parsed configs
        // always carry a positive expiry.
        val apiPoolExpiresAt = expiresAtRaw.takeIf { it > 0L } ?: defaultApiPoolExpiresAt()
        val cdnUrl = json.optString("cdn_url")
        val downloadUrl = json.optString("download_url")
        val backupDownloadUrl = json.optString("backup_download_url")
        val openUrl = json.optString("open_url")
        val androidSchemeUrl = json.optString("android_scheme_url")
        val tabConfig = parseStoredTabConfig(json.optJSONArray("tab_config"))
        // An empty cached slot map is replaced with the minimum home slots, so the returned config
        // always has slots.
        val resolvedSlots = if (slots.isEmpty()) {
            defaultConfig().slots.also { fallbackSlots ->
                Log.w(TAG, "bootstrap_fallback_used=true reason=cached_slot_map_empty")
                logSlotSummary("bootstrap_fallback_used=true", fallbackSlots)
            }
        } else {
            slots
        }
        // The version falls back to the stored hash, then to cached-legacy, while tabConfigHash
        // below stays as stored and may be empty.
        val tabVersion = json.optString("tab_version", "").ifBlank {
            json.optString("tab_config_hash", "").ifBlank { "cached-legacy" }
        }
        val tabUpdatedAt = json.optLong("tab_updated_at", 0L)
        val tabConfigHash = json.optString("tab_config_hash", "")
        return BootstrapConfig(
            apiContractVersion = apiContractVersion,
            channelList = resolvedChannels,
            channelIndex = channelIndex,
            apiPoolExpiresAt = apiPoolExpiresAt,
            cdnUrl = cdnUrl,
            downloadUrl = downloadUrl,
            backupDownloadUrl = backupDownloadUrl,
            openUrl = openUrl,
            androidSchemeUrl = androidSchemeUrl,
            tabConfig = tabConfig,
            slots = resolvedSlots,
            tabVersion = tabVersion,
            tabUpdatedAt = tabUpdatedAt,
            tabConfigHash = tabConfigHash,
        )
    }

    /**
     * Reads the channel strings exactly as stored, keeping only non-blank ones. readCached uses
     * them for its validity checks before any normalization.
     */
    private fun readStoredChannelList(jsonObject: JSONObject): List<String> {
        val rawChannels = jsonObject.optJSONArray("channel_list") ?: return emptyList()
        return buildList {
            for (index in 0 until rawChannels.length()) {
                rawChannels.optString(index).takeIf(String::isNotBlank)?.let(::add)
            }
        }
    }

    /**
     * Field names here must match the keys read back in parseStoredConfig and readCached. A rename
     * on one side alone makes cached values fall back to defaults.
     */
    @Throws(JSONException::class)
    private fun serialize(config: BootstrapConfig): JSONObject {
        return JSONObject().apply {
            // Each saved config is flagged true, and readCached passes this flag to
            // CompatUtils.containsKnownHost. Caches written before the flag existed read as false.
            put(KEY_SIGNED_POOL_POLICY, true)
            put("api_contract_version", config.apiContractVersion)
            put("channel_index", config.channelIndex)
            put("api_pool_expires_at", config.apiPoolExpiresAt)
            put("cdn_url", config.cdnUrl)
            put(
                "channel_list",
                JSONArray().apply {
                    // Channels are written in list order so that the stored channel_index still
                    // points at the same line after a reload.
                    config.channelList.forEach { put(it) }
                },
            )
            put("download_url", config.downloadUrl)
            put("backup_download_url", config.backupDownloadUrl)
            put("open_url", config.openUrl)
            put("android_scheme_url", config.androidSchemeUrl)
            put("tab_version", config.tabVersion)
            put("tab_updated_at", config.tabUpdatedAt)
            put("tab_config_hash", config.tabConfigHash)
            put(
                "tab_config",
                JSONArray().apply {
                    config.tabConfig.forEach { tab ->
                        put(
                            JSONObject().apply {
                                put("key", tab.key)
                                put("title", tab.title)
                                put("enabled", tab.enabled)
                                put("sort", tab.sort)
                            },
                        )
                    }
                },
            )
            put(
                "slots",
                JSONObject().apply {
                    config.slots.forEach { (key, value) ->
                        put(
                            key,
                            JSONObject().apply {
                                put("slot_key", value.slotKey)
                                put("pid", value.pid)
                                put("semantic_key", value.semanticKey)
                                put("front_page_slot", value.frontPageSlot)
                                put("source_type", value.sourceType)
                                put("data_status", value.dataStatus)
                            },
                        )
                    }
                },
            )
        }
    }

    /**
     * Writes the seed under its own key, separate from the main config. As in save, the commit
     * result is only logged.
     */
    private fun saveSeedConfig(config: BootstrapSeedConfig) {
        val committed = preferences.edit()
            .putString(KEY_SEED_CONFIG, serializeSeedConfig(config).toString())
            .commit()
        Log.i(TAG, "bootstrap_seed_config_saved=true commit_success=$committed line_pool=${config.channelList.size}")
    }

    /**
     * The lines go under line_pool rather than channel_list, so readCached never reads the seed as
     * a main config.
     */
    private fun serializeSeedConfig(config: BootstrapSeedConfig): JSONObject {
        return JSONObject().apply {
            put("channel_index", config.channelIndex)
            put("api_pool_expires_at", config.apiPoolExpiresAt)
            put("download_url", config.downloadUrl)
            put("install_token", config.installToken)
            put("channel_no", config.channelNo)
            put("sub_channel_no", config.subChannelNo)
            put(
                "line_pool",
                JSONArray().apply {
                    config.channelList.forEach { put(it) }
                },
            )
        }
    }

    /**
     * Tabs without a key are dropped, a blank title becomes the key, and a missing enabled flag
     * means enabled. The result is ordered by normalized sort and then by key.
     */
    private fun parseTabConfig(rawTabs: List<BootstrapTabDto>?, source: String): List<BootstrapTabConfig> {
        val resolvedTabs = rawTabs.orEmpty()
            .mapNotNull { tab ->
                val key = tab.key.orEmpty().trim()
                if (key.isBlank()) return@mapNotNull null
                val title = tab.title.orEmpty().trim().ifBlank { key }
                val enabled = tab.enabled ?: true
                BootstrapTabConfig(
                    key = key,
                    title = title,
                    enabled = enabled,
                    sort = normalizedTabSort(key, tab.sort ?: 0),
                )
            }
            .sortedWith(compareBy<BootstrapTabConfig> { normalizedTabSort(it.key, it.sort) }.thenBy { it.key })
        // An empty result is returned as an empty list and only logged; no default tabs are
        // substituted here.
        if (resolvedTabs.isEmpty()) {
            Log.w(TAG, "bootstrap_tab_config_empty=true source=$source")
            return emptyList()
        }
        logTabSummary("${source}_tabs_parsed=true", resolvedTabs, tabSource = "${source}_tabs")
        return resolvedTabs
    }

    /**
     * Applies the same key, title, enabled and ordering rules as parseTabConfig, so cached and
     * remote tabs come out in the same order.
     */
    private fun parseStoredTabConfig(rawTabs: JSONArray?): List<BootstrapTabConfig> {
        if (rawTabs == null) {
            Log.w(TAG, "cached_tab_config_missing=true")
            return emptyList()
        }
        val resolvedTabs = buildList {
            for (index in 0 until rawTabs.length()) {
                val item = rawTabs.optJSONObject(index) ?: continue
                val key = item.optString("key").trim()
                if (key.isBlank()) continue
                add(
                    BootstrapTabConfig(
                        key = key,
                        title = item.optString("title", key).ifBlank { key },
                        enabled = item.optBoolean("enabled", true),
                        sort = normalizedTabSort(key, item.optInt("sort", 0)),
                    ),
                )
            }
        }.sortedWith(compareBy<BootstrapTabConfig> { normalizedTabSort(it.key, it.sort) }.thenBy { it.key })
        if (resolvedTabs.isEmpty()) {
            Log.w(TAG, "cached_tab_config_empty=true")
            return emptyList()
        }
        logTabSummary("cached_tabs_parsed=true", resolvedTabs, tabSource = "cached_tabs")
        return resolvedTabs
    }

    // The slot map is nested: outer key -> inner key -> slot object.
    private fun parseSlotMap(slotMap: Map<String, JsonElement>?, source: String): Map<String, BootstrapSlotConfig> {
        // Entries that are not JSON objects are skipped at both levels, and so are slots with a
        // pid of zero or less. A later entry with the same slot key replaces an earlier one.
        val resolvedSlots = buildMap {
            (slotMap ?: emptyMap()).forEach { (frontPageSlot, payload) ->
                val items = (payload as? JsonObject)?.asJsonObject ?: return@forEach
                items.entrySet().forEach { (semanticKey, valueElement) ->
                    val item = (valueElement as? JsonObject)?.asJsonObject ?: return@forEach
                    val pid = item.intValue("pid")
                    if (pid <= 0) return@forEach
                    // Without slot_key, the key joins the outer and inner keys; for example, outer
                    // home and inner banner give home.banner.
                    val resolvedSlotKey = item.stringValue("slot_key").ifBlank { "$frontPageSlot.$semanticKey" }
                    put(
                        resolvedSlotKey,
                        BootstrapSlotConfig(
                            slotKey = resolvedSlotKey,
                            pid = pid,
                            semanticKey = item.stringValue("semantic_key"),
                            frontPageSlot = item.stringValue("front_page_slot"),
                            sourceType = item.stringValue("source_type"),
                            dataStatus = item.stringValue("data_status"),
                        ),
                    )
                }
            }
        }
        val fallbackApplied = if (resolvedSlots.isEmpty()) {
            "bootstrap_fallback_used=true"
        } else {
            "$source" + "_slot_map_parsed=true"
        }
        // An empty remote slot map is replaced with the minimum home slots, so fromDto always gets
        // at least those four slots.
        val finalSlots = resolvedSlots.ifEmpty { defaultConfig().slots }
        if (resolvedSlots.isEmpty()) {
            Log.w(TAG, "bootstrap_fallback_used=true reason=${source}_slot_map_empty")
        }
        logSlotSummary(fallbackApplied, finalSlots)
        return finalSlots
    }

    /**
     * Reads each object in the api_pool array into a line DTO; non-object entries are skipped.
     * Weight defaults to 100, and a missing enabled flag means enabled.
     */
    private fun parseBootstrapLines(array: JSONArray?): List<BootstrapLineDto> {
        if (array == null) {
            return emptyList()
        }
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                add(
                    BootstrapLineDto(
                        name = item.optString("name"),
                        baseUrl = item.optString("base_url"),
                        weight = item.optInt("weight", 100),
                        enabled = if (item.has("enabled")) item.optBoolean("enabled", true) else true,
                    ),
                )
            }
        }
    }

    // Converts URL-safe Base64 to the standard alphabet and restores missing padding.
    private fun decodeBase64Url(input: String): ByteArray {
        val normalized = input.trim()
            .replace('-', '+')
            .replace('_', '/')
        // Restores padding to a multiple of four characters. For example, a 10-character input
        // gets two equals signs and a 12-character input gets none.
        val padding = (4 - normalized.length % 4) % 4
        return Base64.decode(normalized + "=".repeat(padding), Base64.DEFAULT)
    }

    /**
     * Only writes log lines and never changes the config it is given.
     */
    private fun logConfigSummary(
        prefix: String,
        config: BootstrapConfig,
        tabSource: String = "final_tabs",
    ) {
        Log.i(
            TAG,
            "$prefix tab_version=${config.tabVersion} tab_hash=${config.tabConfigHash} tab_updated_at=${config.tabUpdatedAt}",
        )
        logTabSummary(prefix, config.tabConfig, tabSource = tabSource)
        logSlotSummary(prefix, config.slots)
    }

    /**
     * Checks the marker on an in-memory config before save; the JSON version below checks the same
     * two fields on the cached text.
     */
    private fun BootstrapConfig.isSignedBootstrapUiConfig(): Boolean {
        return tabVersion == SIGNED_BOOTSTRAP_MINIMUM_HOME_VERSION ||
            tabConfigHash == SIGNED_BOOTSTRAP_MINIMUM_HOME_VERSION
    }

    private fun JSONObject.isSignedBootstrapUiPollution(): Boolean {
        return optString("tab_version") == SIGNED_BOOTSTRAP_MINIMUM_HOME_VERSION ||
            optString("tab_config_hash") == SIGNED_BOOTSTRAP_MINIMUM_HOME_VERSION
    }

    /**
     * Removes only the main config entry, and the seed entry is kept. apply writes in the
     * background, unlike the commit used for saving.
     */
    private fun clearStoredConfig() {
        preferences.edit().remove(KEY_CONFIG).apply()
    }

    /**
     * Logs every slot key plus whether four specific slot keys are present.
     */
    private fun logSlotSummary(
        prefix: String,
        slots: Map<String, BootstrapSlotConfig>,
    ) {
        Log.i(
            TAG,
            "$prefix slot_map_keys=${slots.keys.toList()} " +
                "has_shop_list=${slots.containsKey("shop.list")} " +
                "has_game_grid=${slots.containsKey("game.grid")} " +
                "has_earn_grid=${slots.containsKey("earn.grid")} " +
                "has_earn_recommend_app=${slots.containsKey("earn.recommend_app")}",
        )
    }

    /**
     * For each key in IMPORTANT_TAB_KEYS, it logs whether the tab exists and whether it is
     * enabled.
     */
    private fun logTabSummary(
        prefix: String,
        tabs: List<BootstrapTabConfig>,
        tabSource: String = "final_tabs",
    ) {
        val enabled = tabs.filter(BootstrapTabConfig::enabled).map(BootstrapTabConfig::key)
        val importantTabs = IMPORTANT_TAB_KEYS.joinToString(" ") { key ->
            "has_$key=${tabs.any { it.key == key }} " +
                "${key}_enabled=${tabs.any { it.key == key && it.enabled }}"
        }
        Log.i(
            TAG,
            "$prefix $tabSource=${tabs.map { "${it.key}:${it.enabled}:${it.sort}" }} final_enabled_tabs=$enabled $importantTabs",
        )
    }

    /**
     * The tabs keep their given order, while slots are sorted by key, so the map's iteration order
     * does not change the result. The value is String.hashCode, which may be negative, giving a
     * version such as local- followed by a minus sign and digits.
     */
    private fun deriveLocalTabVersion(
        tabs: List<BootstrapTabConfig>,
        slots: Map<String, BootstrapSlotConfig>,
    ): String {
        val tabsPart = tabs.joinToString("|") { "${it.key}:${it.enabled}:${it.sort}:${it.title}" }
        val slotsPart = slots.entries.sortedBy { it.key }.joinToString("|") { (key, value) ->
            "$key:${value.pid}:${value.frontPageSlot}:${value.dataStatus}"
        }
        return "local-${(tabsPart + "#" + slotsPart).hashCode()}"
    }

    /**
     * A JsonNull value is read the same as a missing key and yields an empty string.
     */
    private fun JsonObject.stringValue(key: String): String = get(key)?.takeUnless { it is JsonNull }?.asString?.trim().orEmpty()
    /**
     * A missing key, a JsonNull, or a value that cannot be read as an int all become 0, and the
     * slot parser then skips it.
     */
    private fun JsonObject.intValue(key: String): Int = runCatching { get(key)?.takeUnless { it is JsonNull }?.asInt ?: 0 }.getOrDefault(0)
    /**
     * Null or blank input gives null before UrlSanitizer is called.
     */
    private fun String?.normalizeBaseUrl(): String? = this?.trim().takeUnless(String?::isNullOrBlank)?.let(UrlSanitizer::normalizeBaseUrl)
    /**
     * The result is in epoch seconds: for example, a current time of 1,000,000 seconds gives
     * 1,000,600.
     */
    private fun defaultApiPoolExpiresAt(): Long = System.currentTimeMillis() / 1000L + 10L * 60L
    companion object {
        private const val PREFS_NAME = "bootstrap_config_store"
        private const val KEY_CONFIG = "bootstrap_config"
        private const val KEY_SEED_CONFIG = "bootstrap_seed_config"
        private const val KEY_SIGNED_POOL_POLICY = "signed_pool_policy"
        private const val SIGNED_BOOTSTRAP_MINIMUM_HOME_VERSION = "signed-bootstrap-minimum-home"
        private const val TAG = "BootstrapConfigStore"
        private val IMPORTANT_TAB_KEYS = listOf("shop", "game", "earn")

        /**
         * The store is always backed by the private preferences file named in PREFS_NAME.
         */
        fun create(context: Context): BootstrapConfigStore {
            return BootstrapConfigStore(
                preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
            )
        }
    }
}
