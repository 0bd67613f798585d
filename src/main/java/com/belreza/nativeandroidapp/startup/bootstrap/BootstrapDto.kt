package com.belreza.nativeandroidapp.startup.bootstrap

import com.belreza.nativeandroidapp.media.SignedMediaEnvelope
import com.google.gson.JsonElement as o_2
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable and defaults to null, so a payload missing any key still produces an
 * instance. Consumers must treat each value as possibly absent, since construction never rejects
 * incomplete data. Data-class equality compares all fields, signature and nonce included.
 */
data class BootstrapDto(
    @b_2("android_media_config")
    val androidMediaConfig: SignedMediaEnvelope? = null,
    @b_2("tab_ui_version")
    val tabUiVersion: String? = null,
    @b_2("api_contract_version")
    val apiContractVersion: String? = null,
    @b_2("api_pool")
    val apiPool: List<BootstrapLineDto>? = null,
    @b_2("channel_list")
    val channelList: List<BootstrapLineDto>? = null,
    @b_2("issued_at")
    val issuedAt: Long? = null,
    @b_2("expires_at")
    val expiresAt: Long? = null,
    @b_2("nonce")
    val nonce: String? = null,
    @b_2("version")
    val version: String? = null,
    @b_2("signature")
    val signature: String? = null,
    @b_2("signature_alg")
    val signatureAlg: String? = null,
    @b_2("channel_index")
    val channelIndex: Int? = null,
    @b_2("cdn_url")
    val cdnUrl: String? = null,
    @b_2("download_url")
    val downloadUrl: String? = null,
    @b_2("backup_download_url")
    val backupDownloadUrl: String? = null,
    @b_2("open_url")
    val openUrl: String? = null,
    @b_2("android_scheme_url")
    val androidSchemeUrl: String? = null,
    @b_2("tab_config")
    val tabConfig: List<BootstrapTabDto>? = null,
    @b_2("slot_map")
    val slotMap: Map<String, o_2>? = null,
    @b_2("tab_version")
    val tabVersion: String? = null,
    @b_2("tab_updated_at")
    val tabUpdatedAt: Long? = null,
    @b_2("tab_config_hash")
    val tabConfigHash: String? = null,
)
