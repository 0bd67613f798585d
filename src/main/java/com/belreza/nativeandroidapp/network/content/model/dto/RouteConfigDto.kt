package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * Flags like isBrowser and isApk are nullable Strings, not Booleans. Android, iOS and generic URLs
 * are separate, each possibly null.
 */
data class RouteConfigDto(
    @b_2("is_browser")
    val isBrowser: String? = null,
    @b_2("is_apk")
    val isApk: String? = null,
    @b_2("is_apk_direct")
    val isApkDirect: String? = null,
    @b_2("apk_direct")
    val apkDirect: String? = null,
    @b_2("browser_type")
    val browserType: String? = null,
    @b_2("androidurl")
    val androidUrl: String? = null,
    @b_2("product_url_android")
    val productUrlAndroid: String? = null,
    @b_2("iosurl")
    val iosUrl: String? = null,
    @b_2("product_url_ios")
    val productUrlIos: String? = null,
    @b_2("url")
    val url: String? = null,
    @b_2("product_url")
    val productUrl: String? = null,
    @b_2("jump_type")
    val jumpType: String? = null,
)
