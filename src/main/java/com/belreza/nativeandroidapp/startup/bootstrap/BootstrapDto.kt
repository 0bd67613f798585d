/*
 * Describes the JSON shape of a bootstrap response for Gson, with @SerializedName mapping each
 * snake_case key to a camelCase Kotlin property. Every property is nullable and defaults to null,
 * so a payload that leaves out any key still deserializes, and callers must null-check each value
 * before using it.
 */
package com.belreza.nativeandroidapp.startup.bootstrap

import com.belreza.nativeandroidapp.media.SignedMediaEnvelope
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * slotMap keeps its values as raw JsonElement trees, so their shape is not fixed here and whatever
 * reads the map must interpret them. apiPool and channelList share the BootstrapLineDto element
 * type.
 */
data class BootstrapDto(
    @SerializedName("android_media_config")
    val androidMediaConfig: SignedMediaEnvelope? = null,
    @SerializedName("tab_ui_version")
    val tabUiVersion: String? = null,
    @SerializedName("api_contract_version")
    val apiContractVersion: String? = null,
    @SerializedName("api_pool")
    val apiPool: List<BootstrapLineDto>? = null,
    @SerializedName("channel_list")
    val channelList: List<BootstrapLineDto>? = null,
    @SerializedName("issued_at")
    val issuedAt: Long? = null,
    @SerializedName("expires_at")
    val expiresAt: Long? = null,
    @SerializedName("nonce")
    val nonce: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("signature")
    val signature: String? = null,
    @SerializedName("signature_alg")
    val signatureAlg: String? = null,
    @SerializedName("channel_index")
    val channelIndex: Int? = null,
    @SerializedName("cdn_url")
    val cdnUrl: String? = null,
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    @SerializedName("backup_download_url")
    val backupDownloadUrl: String? = null,
    @SerializedName("open_url")
    val openUrl: String? = null,
    @SerializedName("android_scheme_url")
    val androidSchemeUrl: String? = null,
    @SerializedName("tab_config")
    val tabConfig: List<BootstrapTabDto>? = null,
    @SerializedName("slot_map")
    val slotMap: Map<String, JsonElement>? = null,
    @SerializedName("tab_version")
    val tabVersion: String? = null,
    @SerializedName("tab_updated_at")
    val tabUpdatedAt: Long? = null,
    @SerializedName("tab_config_hash")
    val tabConfigHash: String? = null,
)
