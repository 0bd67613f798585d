package app.media

import android.graphics.BitmapFactory
import app.fetch.RequestContext
import app.font.CompatUtils
import app.media.envelope.EnvelopeException
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.SourceResult
import kotlinx.coroutines.ensureActive
import okio.Buffer
import kotlin.coroutines.coroutineContext

/**
 * Fetches the media referenced by [RequestContext.data] for the media identity attached to the
 * request, checks its size, format and dimensions, and returns it as an in-memory image.
 *
 * The identity has to stay the same from the start of the fetch until the result is built,
 * otherwise the load fails with MEDIA_IDENTITY_CHANGED. The fetched payload is closed on every
 * outcome, and the image source is closed again if the load fails after it was created.
 */
internal class MediaBitmapLoader(private val request: RequestContext) {
    suspend fun load(): SourceResult {
        val context = request.options.context
        MediaManager.setupAttribution(context)
        val narrowedIdentity = request.options.
            tags
            .tag(ReferenceHolder::class.java)
            ?.ref
            ?.get() as String?
            ?: throw EnvelopeException("MEDIA_IDENTITY_UNAVAILABLE")

        // The identity attached to the request must still be the current one before any fetch
        // starts. A mismatch fails with MEDIA_IDENTITY_CHANGED.
        if (MediaManager.resolveIdentity() != narrowedIdentity) {
            throw EnvelopeException("MEDIA_IDENTITY_CHANGED")
        }

        RecentIdentities.record(narrowedIdentity)
        CacheCounters.decodeCount.incrementAndGet()

        // Downloading to the cache is on unless the request carries a CacheDisabledMarker tag.
        val fetchResult = MediaCaches.registry.fetch(
            attribution = request.data,
            ivk = narrowedIdentity,
            downloadToCache = request
                .options
                .tags
                .tag(CacheDisabledMarker::class.java) == null,
        )

        val payload = fetchResult.payload
        var imageSource: ImageSource? = null
        try {
            // Stop before any parsing if the coroutine was cancelled during the fetch.
            coroutineContext.ensureActive()
            ImageValidation.checkSizeBudget(
                payload.size,
                request.data.descriptor.variant.plaintextBytes,
            )

            val isGif = request.data.descriptor.variant.mime == "image/gif"
            if (isGif) {
                // GIF payloads are checked before BitmapFactory reads them.
                CompatUtils.validateGifBytes(payload)
            }
            val bounds =
                BitmapFactory.Options().also {
                    // Only the header is parsed. The decode returns no bitmap but fills outWidth,
                    // outHeight and outMimeType for the checks below.
                    it.inJustDecodeBounds = true
                }

            BitmapFactory.decodeByteArray(
                payload,
                0,
                payload.size,
                bounds,
            )
            ImageValidation.checkDecodeFormat(
                request.data.descriptor.variant.mime,
                bounds.outMimeType,
                bounds.outWidth,
                bounds.outHeight,
            )
            // Animated WebP: "VP8X" chunk header with the animation flag set.
            val animated =
                when (request.data.descriptor.variant.mime) {
                    "image/gif" -> true
                    "image/webp" ->
                        payload.size > 20 &&
                                payload[12] == 0x56.toByte() &&
                                payload[13] == 0x50.toByte() &&
                                payload[14] == 0x38.toByte() &&
                                payload[15] == 0x58.toByte() &&
                                payload[20].toInt() and 0x02 != 0
                    else -> false
                }

            val source =
                try {
                    ImageValidation.checkSizeBudget(
                        payload.size,
                        request.data.descriptor.variant.plaintextBytes,
                    )
                    // Buffer.write copies the bytes, so the source stays readable after
                    // fetchResult is closed.
                    Buffer().write(payload)
                } finally {
                    fetchResult.close()
                }
            val metadata =
                ImageMetadata(narrowedIdentity, request.data.descriptor, bounds.outWidth, bounds.outHeight, animated)

            imageSource =
                ImageSource(
                    source,
                    context,
                    metadata,
                )
            coroutineContext.ensureActive()
            // The identity is checked again after the source is built. Throwing here reaches the
            // catch, which closes imageSource.
            if (!MediaManager.hasNamespace(narrowedIdentity)) {
                throw EnvelopeException("MEDIA_IDENTITY_CHANGED")
            }

            return SourceResult(
                source = imageSource,
                mimeType = request.data.descriptor.variant.mime,
                dataSource = DataSource.MEMORY,
            )
        } catch (failure: Throwable) {
            // imageSource is still null if the failure came before it was built. The original
            // failure is rethrown unchanged.
            imageSource?.close()
            throw failure
        } finally {
            fetchResult.close()
        }
    }
}
