/*
 * Gson model of a routing configuration. Every field is read as a nullable String, including flags
 * such as is_browser, is_apk and is_apk_direct, so no flag is parsed or checked here. Android, iOS
 * and generic fields for both the URL and the product URL sit side by side, along with an APK
 * direct value, a browser type and a jump type.
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName

data class RouteConfigDto(
    @SerializedName("is_browser")
    val isBrowser: String? = null,
    @SerializedName("is_apk")
    val isApk: String? = null,
    @SerializedName("is_apk_direct")
    val isApkDirect: String? = null,
    @SerializedName("apk_direct")
    val apkDirect: String? = null,
    @SerializedName("browser_type")
    val browserType: String? = null,
    @SerializedName("androidurl")
    val androidUrl: String? = null,
    @SerializedName("product_url_android")
    val productUrlAndroid: String? = null,
    @SerializedName("iosurl")
    val iosUrl: String? = null,
    @SerializedName("product_url_ios")
    val productUrlIos: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("product_url")
    val productUrl: String? = null,
    @SerializedName("jump_type")
    val jumpType: String? = null,
)
