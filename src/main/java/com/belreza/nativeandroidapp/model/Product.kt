package com.belreza.nativeandroidapp.model

import android.os.Build
import app.media.CacheTrigger
import app.media.MediaTarget
import app.media.PendingMediaTarget
import app.media.PendingTarget
import app.outbox.CommonUtils
import com.belreza.nativeandroidapp.network.content.model.dto.ContentProductItemDto

/**
 * One product of a content section, as the tabs, cards and the click navigator read it. A product
 * with a link to open outside the app is tracked: its click is captured before navigating.
 */
data class Product(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val fallbackSubtitle: String,
    @JvmField val slogan: String,
    @JvmField val description: String,
    @JvmField val price: String,
    @JvmField val salesCount: String,
    @JvmField val reviewCount: String,
    @JvmField val satisfaction: String,
    @JvmField val likeCount: String,
    @JvmField val text: String,
    @JvmField val fallbackText: String,
    @JvmField val brand: String,
    @JvmField val shopName: String,
    @JvmField val imageUrl: String,
    @JvmField val image: MediaTarget,
    @JvmField val showBadge: Boolean,
    @JvmField val showTag: Boolean,
    @JvmField val tracked: Boolean,
    @JvmField val primaryLink: String,
    @JvmField val secondaryLink: String,
    @JvmField val fallbackLink: String,
) {
    companion object {
        /** Null for an entry without a usable id. Relative image paths are joined to cdnUrl; trigger is what loaded it. */
        @JvmStatic
        fun from(dto: ContentProductItemDto, cdnUrl: String?, trigger: CacheTrigger): Product? {
            val id = (dto.id ?: dto.productId)?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: return null
            val name = firstOf(dto.name, dto.displayName, dto.clientName, dto.pName, dto.title)
            val slogan = firstOf(dto.slogan, dto.intro)
            val imagePath = firstOf(dto.img, dto.cover, dto.icon, dto.productImage, dto.coverImage)
            val imageUrl = when {
                imagePath.isBlank() || imagePath.contains("://") -> imagePath
                else -> cdnUrl.orEmpty().trimEnd('/') + "/" + imagePath.trimStart('/')
            }
            val route = dto.routeConfig
            val primaryLink = firstOf(route?.productUrlAndroid, route?.androidUrl, dto.productUrlAndroid, dto.androidUrl)
            val secondaryLink = firstOf(route?.productUrl, route?.url, dto.productUrl, dto.url)
            val price = firstOf(dto.shopPrice, dto.price)
            return Product(
                id = id,
                name = name,
                title = firstOf(dto.title, name),
                subtitle = slogan,
                fallbackSubtitle = firstOf(dto.description, dto.txt, dto.content),
                slogan = slogan,
                description = firstOf(dto.description, dto.content, dto.txt),
                price = price,
                salesCount = firstOf(dto.shopSoldCount, dto.soldCount),
                reviewCount = firstOf(dto.shopCommentCount, dto.commentCount),
                satisfaction = dto.glory.orEmpty().trim(),
                likeCount = dto.fav.orEmpty().trim(),
                text = price,
                fallbackText = dto.downNum.orEmpty().trim(),
                brand = firstOf(dto.clientName, dto.displayName),
                shopName = dto.pName.orEmpty().trim(),
                imageUrl = imageUrl,
                // A placeholder is pending on what the product was loaded with, as its primary image.
                image = CommonUtils.parseMediaTarget(dto.imgMedia, imageUrl, Build.VERSION.SDK_INT, false)
                    .let { if (it is PendingTarget) PendingTarget(PendingMediaTarget(trigger, id, -1)) else it },
                showBadge = dto.isBest.orEmpty().trim() == "1",
                showTag = dto.isApk.orEmpty().trim() == "1",
                tracked = primaryLink.isNotBlank() || secondaryLink.isNotBlank(),
                primaryLink = primaryLink,
                secondaryLink = secondaryLink,
                fallbackLink = dto.downloadBase.orEmpty().trim(),
            )
        }

        private fun firstOf(vararg values: String?): String =
            values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }
}
