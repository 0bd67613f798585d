/*
 * Holds one product entry decoded by Gson from a JSON response, keeping every known key the server
 * may send as its own nullable property. Similar data arrives under several keys: names and
 * titles, image URLs, per-platform links, counts, and category ids. All of these are kept side by
 * side, so callers must pick among them. Fields whose shape varies stay raw JSON trees. Nested
 * routing data decodes into its own type.
 */
package com.belreza.nativeandroidapp.network.content.model.dto

import com.google.gson.annotations.SerializedName as JsonFieldName
import com.google.gson.JsonElement as HttpResponse

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can use,
 * and any key missing from the JSON stays null. The field target puts each annotation on the
 * backing field that Gson reads reflectively. String properties also take JSON numbers and
 * booleans as text, so "downloads": 1200 yields downNum "1200"; callers parse counts and prices
 * themselves. For downNum, the primary key and its alternates all fill the same field, and if
 * several of them appear, the last one read wins. Properties typed as the aliased JsonElement keep
 * arrays, objects or strings unparsed.
 */
data class ContentProductItemDto(
    @field:JsonFieldName("id") val id: String? = null,
    @field:JsonFieldName("product_id") val productId: String? = null,
    @field:JsonFieldName("name") val name: String? = null,
    @field:JsonFieldName("display_name") val displayName: String? = null,
    @field:JsonFieldName("client_name") val clientName: String? = null,
    @field:JsonFieldName("title") val title: String? = null,
    @field:JsonFieldName("pname") val pName: String? = null,
    @field:JsonFieldName("slogan") val slogan: String? = null,
    @field:JsonFieldName("txt") val txt: String? = null,
    @field:JsonFieldName("content") val content: String? = null,
    @field:JsonFieldName("intro") val intro: String? = null,
    @field:JsonFieldName("description") val description: String? = null,
    @field:JsonFieldName("img") val img: String? = null,
    @field:JsonFieldName("img_media") val imgMedia: HttpResponse? = null,
    @field:JsonFieldName("gallery_media") val galleryMedia: HttpResponse? = null,
    @field:JsonFieldName("product_image") val productImage: String? = null,
    @field:JsonFieldName("recommend_small_image") val recommendSmallImage: String? = null,
    @field:JsonFieldName("strong_recommend_image") val strongRecommendImage: String? = null,
    @field:JsonFieldName("cover_image") val coverImage: String? = null,
    @field:JsonFieldName("cover") val cover: String? = null,
    @field:JsonFieldName("icon") val icon: String? = null,
    @field:JsonFieldName("pics") val pics: HttpResponse? = null,
    @field:JsonFieldName("images") val images: HttpResponse? = null,
    @field:JsonFieldName("gallery") val gallery: HttpResponse? = null,
    @field:JsonFieldName("detail_images") val detailImages: HttpResponse? = null,
    @field:JsonFieldName("thumbs") val thumbs: HttpResponse? = null,
    @field:JsonFieldName("banners") val banners: HttpResponse? = null,
    @field:JsonFieldName("photos") val photos: HttpResponse? = null,
    @field:JsonFieldName("androidurl") val androidUrl: String? = null,
    @field:JsonFieldName("product_url_android") val productUrlAndroid: String? = null,
    @field:JsonFieldName("iosurl") val iosUrl: String? = null,
    @field:JsonFieldName("product_url_ios") val productUrlIos: String? = null,
    @field:JsonFieldName("url") val url: String? = null,
    @field:JsonFieldName("product_url") val productUrl: String? = null,
    @field:JsonFieldName(
        value = "downnum",
        alternate = [
            "down_num",
            "download_count",
            "download_num",
            "downloads",
            "downNum"
        ]
    ) val downNum: String? = null,
    @field:JsonFieldName("download_base") val downloadBase: String? = null,
    @field:JsonFieldName("fav") val fav: String? = null,
    @field:JsonFieldName("glory") val glory: String? = null,
    @field:JsonFieldName("price") val price: String? = null,
    @field:JsonFieldName("shop_price") val shopPrice: String? = null,
    @field:JsonFieldName("sold_count") val soldCount: String? = null,
    @field:JsonFieldName("shop_sold_count") val shopSoldCount: String? = null,
    @field:JsonFieldName("comment_count") val commentCount: String? = null,
    @field:JsonFieldName("shop_comment_count") val shopCommentCount: String? = null,
    @field:JsonFieldName("cid") val categoryId: String? = null,
    @field:JsonFieldName("category_id") val categoryIdAlias: String? = null,
    @field:JsonFieldName("is_best") val isBest: String? = null,
    @field:JsonFieldName("is_apk") val isApk: String? = null,
    @field:JsonFieldName("is_apk_direct") val isApkDirect: String? = null,
    @field:JsonFieldName("apk_direct") val apkDirect: String? = null,
    @field:JsonFieldName("is_browser") val isBrowser: String? = null,
    @field:JsonFieldName("browser_type") val browserType: String? = null,
    @field:JsonFieldName("jump_type") val jumpType: String? = null,
    @field:JsonFieldName("route_config") val routeConfig: RouteConfigDto? = null,
)
