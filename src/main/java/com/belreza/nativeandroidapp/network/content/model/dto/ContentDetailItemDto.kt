/*
 * Maps one content-detail item from a JSON response through Gson, with each property bound to one
 * JSON key by the imported SerializedName annotation, renamed JsonFieldName here. Every property
 * is nullable and defaults to null, so any key missing from the payload stays null. Several
 * properties hold the same kind of value under different keys, such as id, product_id and pid, or
 * the many image and URL keys, so any code reading this class must pick among them. Shape-varying
 * media lists are kept as raw JsonElement trees, and route_config is parsed into a nested
 * RouteConfigDto.
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Since every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, and Gson uses it, so absent fields take their null defaults. String properties also
 * accept JSON numbers and booleans: downnum sent as 1234 is read as "1234". An object or array
 * under a String key makes parsing fail. downNum matches its primary key and five alternates, and
 * if several of those keys appear in one object, the one read last wins. Fields typed JsonElement
 * accept arrays, objects, strings or numbers unchanged.
 */
data class ContentDetailItemDto(
    @JsonFieldName("id") val id: String? = null,
    @JsonFieldName("product_id") val productId: String? = null,
    @JsonFieldName("pid") val pid: String? = null,
    @JsonFieldName("name") val name: String? = null,
    @JsonFieldName("display_name") val displayName: String? = null,
    @JsonFieldName("client_name") val clientName: String? = null,
    @JsonFieldName("title") val title: String? = null,
    @JsonFieldName("pname") val pName: String? = null,
    @JsonFieldName("slogan") val slogan: String? = null,
    @JsonFieldName("content") val content: String? = null,
    @JsonFieldName("txt") val txt: String? = null,
    @JsonFieldName("intro") val intro: String? = null,
    @JsonFieldName("description") val description: String? = null,
    @JsonFieldName("img") val img: String? = null,
    @JsonFieldName("img_media") val imgMedia: JsonElement? = null,
    @JsonFieldName("gallery_media") val galleryMedia: JsonElement? = null,
    @JsonFieldName("product_image") val productImage: String? = null,
    @JsonFieldName("recommend_small_image") val recommendSmallImage: String? = null,
    @JsonFieldName("strong_recommend_image") val strongRecommendImage: String? = null,
    @JsonFieldName("cover_image") val coverImage: String? = null,
    @JsonFieldName("cover") val cover: String? = null,
    @JsonFieldName("icon") val icon: String? = null,
    @JsonFieldName("pics") val pics: JsonElement? = null,
    @JsonFieldName("images") val images: JsonElement? = null,
    @JsonFieldName("gallery") val gallery: JsonElement? = null,
    @JsonFieldName("detail_images") val detailImages: JsonElement? = null,
    @JsonFieldName("thumbs") val thumbs: JsonElement? = null,
    @JsonFieldName("banners") val banners: JsonElement? = null,
    @JsonFieldName("photos") val photos: JsonElement? = null,
    @JsonFieldName("androidurl") val androidUrl: String? = null,
    @JsonFieldName("product_url_android") val productUrlAndroid: String? = null,
    @JsonFieldName("iosurl") val iosUrl: String? = null,
    @JsonFieldName("product_url_ios") val productUrlIos: String? = null,
    @JsonFieldName("url") val url: String? = null,
    @JsonFieldName("product_url") val productUrl: String? = null,
    @JsonFieldName("downnum", alternate = ["down_num", "download_count", "download_num", "downloads", "downNum"])
    val downNum: String? = null,
    @JsonFieldName("download_base") val downloadBase: String? = null,
    @JsonFieldName("fav") val fav: String? = null,
    @JsonFieldName("glory") val glory: String? = null,
    @JsonFieldName("price") val price: String? = null,
    @JsonFieldName("shop_price") val shopPrice: String? = null,
    @JsonFieldName("sold_count") val soldCount: String? = null,
    @JsonFieldName("shop_sold_count") val shopSoldCount: String? = null,
    @JsonFieldName("comment_count") val commentCount: String? = null,
    @JsonFieldName("shop_comment_count") val shopCommentCount: String? = null,
    @JsonFieldName("cid") val categoryId: String? = null,
    @JsonFieldName("category_id") val categoryIdAlias: String? = null,
    @JsonFieldName("type") val type: String? = null,
    @JsonFieldName("product_type") val productType: String? = null,
    @JsonFieldName("product_type_id") val productTypeId: String? = null,
    @JsonFieldName("type_id") val typeId: String? = null,
    @JsonFieldName("category") val category: String? = null,
    @JsonFieldName("category_type") val categoryType: String? = null,
    @JsonFieldName("slot") val slot: String? = null,
    @JsonFieldName("slot_type") val slotType: String? = null,
    @JsonFieldName("front_page_slot") val frontPageSlot: String? = null,
    @JsonFieldName("page_module") val pageModule: String? = null,
    @JsonFieldName("app_type") val appType: String? = null,
    @JsonFieldName("tab") val tab: String? = null,
    @JsonFieldName("is_browser") val isBrowser: String? = null,
    @JsonFieldName("browser_type") val browserType: String? = null,
    @JsonFieldName("is_apk") val isApk: String? = null,
    @JsonFieldName("is_apk_direct") val isApkDirect: String? = null,
    @JsonFieldName("apk_direct") val apkDirect: String? = null,
    @JsonFieldName("jump_type") val jumpType: String? = null,
    @JsonFieldName("route_config") val routeConfig: RouteConfigDto? = null
)
