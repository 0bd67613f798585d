package com.belreza.nativeandroidapp.model

import app.media.LegacyTarget
import app.media.MediaTarget
import com.belreza.nativeandroidapp.network.content.model.dto.ContentDetailItemDto

/** One product's detail, as the detail screen shows it (the code names it MovieSections). */
data class MovieSections(
    @JvmField val id: Int,
    @JvmField val pid: Int,
    @JvmField val name: String,
    @JvmField val subtitle: String,
    @JvmField val description: String,
    @JvmField val downloads: String,
    @JvmField val icon: MediaTarget,
    @JvmField val screenshots: List<MediaTarget>,
    @JvmField val categoryName: String?,
    @JvmField val categoryCode: String?,
    @JvmField val channel: String?,
    @JvmField val section: String?,
    @JvmField val tag: String?,
    @JvmField val type: String?,
    @JvmField val source: String?,
    @JvmField val label: String?,
    @JvmField val keyword: String?,
) {
    companion object {
        @JvmStatic
        fun from(dto: ContentDetailItemDto, cdnUrl: String?): MovieSections {
            fun url(path: String?): String {
                val p = path.orEmpty().trim()
                return if (p.isBlank() || p.contains("://")) p else cdnUrl.orEmpty().trimEnd('/') + "/" + p.trimStart('/')
            }
            fun first(vararg values: String?): String = values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
            // The gallery arrives as a JSON array of image paths under one of several keys.
            val gallery = listOf(dto.gallery, dto.pics, dto.images, dto.detailImages, dto.photos, dto.thumbs)
                .firstOrNull { it != null && it.isJsonArray }?.asJsonArray
                ?.mapNotNull { item -> item.takeIf { it.isJsonPrimitive }?.asString?.let(::url)?.takeIf(String::isNotBlank) }
                .orEmpty()
            return MovieSections(
                id = (dto.id ?: dto.productId)?.trim()?.toIntOrNull() ?: 0,
                pid = dto.pid?.trim()?.toIntOrNull() ?: 0,
                name = first(dto.name, dto.displayName, dto.clientName, dto.pName, dto.title),
                subtitle = first(dto.slogan, dto.intro),
                description = first(dto.description, dto.content, dto.txt),
                downloads = first(dto.downNum),
                icon = LegacyTarget(url(first(dto.icon, dto.img, dto.cover, dto.productImage))),
                screenshots = gallery.map { LegacyTarget(it) },
                categoryName = dto.category,
                categoryCode = dto.categoryId ?: dto.categoryIdAlias,
                channel = dto.tab,
                section = dto.frontPageSlot ?: dto.slot,
                tag = dto.pageModule,
                type = dto.type ?: dto.appType,
                source = dto.slotType,
                label = dto.categoryType,
                keyword = dto.productType,
            )
        }
    }
}
