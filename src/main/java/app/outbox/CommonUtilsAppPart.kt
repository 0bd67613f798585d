package app.outbox

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import app.media.CacheReleaseHandle
import app.media.Dimensions
import app.media.EncryptedCoilData
import app.media.EncryptedMedia
import app.media.ImageRequestController
import app.media.LegacyTarget
import app.media.MediaFunctions
import app.media.MediaManager
import app.media.MediaTarget
import app.media.NoTarget
import app.media.PendingTarget
import app.media.RebindReason
import app.media.RebindStats
import app.media.envelope.EnvelopeCodec
import app.media.envelope.EnvelopeException
import app.media.envelope.VariantMetadata
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import coil.request.ImageRequest
import coil.util.CoilUtils
import java.lang.ref.WeakReference
import kotlin.math.ceil

/**
 * The app's members of CommonUtils.java, a class that R8 merged with many library helpers: the media-target parsing,
 * cache keys and decode limits, and the theme look-ups the app calls. CommonUtils.java, whose library part uses
 * library internals, is left out of the build; these members are compiled from here.
 */
object CommonUtils {
    /** The key format is "standard-aesgcm-v1:" + namespace + ":" + cacheKey, e.g. "n1" and "abc" give "standard-aesgcm-v1:n1:abc". */
    @JvmStatic
    @Throws(EnvelopeException::class)
    fun buildStandardAesGcmKey(namespace: String, descriptor: VariantMetadata): String {
        // Blank, pending and disabled namespaces are refused, so no key is built for them.
        if (namespace.isBlank() || namespace.startsWith("media-pending:") || namespace.startsWith("media-disabled:")) {
            throw EnvelopeException("MEDIA_IDENTITY_UNAVAILABLE")
        }
        return "standard-aesgcm-v1:" + namespace + ":" + descriptor.cacheKey()
    }

    /**
     * Turns one JSON element into a MediaTarget. With no element and an envelope expected, the result is PendingTarget,
     * or NoTarget.none when url is blank. With no element and no envelope expected, the result is LegacyTarget(url).
     */
    @JvmStatic
    fun parseMediaTarget(element: JsonElement?, url: String, targetSize: Int, expectEnvelope: Boolean): MediaTarget {
        if (element == null) {
            return if (!expectEnvelope) LegacyTarget(url) else if (url.isBlank()) NoTarget.none else PendingTarget(null)
        }
        return runCatching {
            require(element is JsonObject)
            val keys = element.keySet()
            // A placeholder needs exactly the keys state and reason, state "placeholder" and one of the listed reasons.
            if (keys == setOf("state", "reason") && element.get("state").asString == "placeholder" &&
                element.get("reason").asString in setOf("PENDING_PREPARATION", "NOT_READY", "METADATA_UNAVAILABLE")
            ) {
                return PendingTarget(null)
            }
            require(keys == setOf("state", "variants"))
            val state = element.get("state")
            require(state is JsonPrimitive && state.isString && state.asString == "ready")
            val array = element.get("variants")
            require(array is JsonArray)
            val variants = ArrayList(array.map { VariantMetadata.parse(it.toString()) })
            // Only 1 to 3 variants, each with a distinct key.
            require(variants.size in 1..3 && variants.map { it.variant.variant }.distinct().size == variants.size)
            EncryptedMedia(EnvelopeCodec.selectVariant(variants, targetSize)) as MediaTarget
        }.getOrDefault(NoTarget.none)
    }

    /**
     * With no element, one target per URL (PendingTarget when an envelope is expected, else LegacyTarget; in envelope
     * mode an empty list gives listOf(none)). Arrays of at most 100 entries are parsed entry by entry; else listOf(none).
     */
    @JvmStatic
    fun parseMediaTargets(element: JsonElement?, urls: ArrayList<String>, targetSize: Int, expectEnvelope: Boolean): List<MediaTarget> {
        if (element == null) {
            return when {
                !expectEnvelope -> urls.map { LegacyTarget(it) }
                urls.isEmpty() -> listOf(NoTarget.none)
                else -> urls.map { PendingTarget(null) }
            }
        }
        if (element is JsonArray && element.size() <= 100) {
            return element.map { parseMediaTarget(it, "", targetSize, false) }
        }
        return listOf(NoTarget.none)
    }

    /**
     * The comparison key of a bound image. Prefixes keep kinds apart: LegacyTarget("a.png") gives "legacy:a.png".
     * Non-media values are returned unchanged and compared by equals.
     */
    @JvmStatic
    fun toCacheIdentity(mediaTarget: Any?): Any? = when (mediaTarget) {
        is EncryptedCoilData -> "encrypted:" + mediaTarget.descriptor.cacheKey()
        is LegacyTarget -> "legacy:" + mediaTarget.url
        // EncryptedMedia uses the bare cache identity, without the "encrypted:" prefix.
        is EncryptedMedia -> mediaTarget.descriptor.cacheKey()
        is PendingTarget -> "pending:" + mediaTarget.target
        is MediaTarget -> if (mediaTarget == NoTarget.none) "placeholder" else throw NoWhenBranchMatchedException()
        else -> mediaTarget
    }

    /**
     * Rejects images whose sides are outside 1 to 8192 or whose area exceeds 4194304 pixels. With both bounds given,
     * scales down (never up) to fit them, or with fill to cover them; sides are rounded up.
     */
    @JvmStatic
    @Throws(EnvelopeException::class)
    fun calculateDecodeSize(width: Int, height: Int, maxWidth: Int?, maxHeight: Int?, fill: Boolean): Dimensions {
        if (width <= 0 || height <= 0 || width > 8192 || height > 8192 || width.toLong() * height > 4194304L) {
            throw EnvelopeException("DECODE_PIXEL_BUDGET")
        }
        if (maxWidth != null && maxHeight != null && maxWidth > 0 && maxHeight > 0) {
            val widthRatio = maxWidth.toDouble() / width
            val heightRatio = maxHeight.toDouble() / height
            val scale = minOf(1.0, if (fill) maxOf(widthRatio, heightRatio) else minOf(widthRatio, heightRatio))
            return Dimensions(ceil(width * scale).toInt().coerceIn(1, width), ceil(height * scale).toInt().coerceIn(1, height))
        }
        return Dimensions(width, height)
    }

    /** References are resolved; null means the theme does not set the attribute. */
    @JvmStatic
    fun resolveThemeAttr(context: Context, attr: Int): TypedValue? {
        val typedValue = TypedValue()
        return if (context.theme.resolveAttribute(attr, typedValue, true)) typedValue else null
    }

    /** Like resolveThemeAttr, but a missing attribute throws, naming the caller and the attribute. */
    @JvmStatic
    fun requireThemeAttr(context: Context, attr: Int, name: String): TypedValue =
        resolveThemeAttr(context, attr) ?: throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                name, context.resources.getResourceName(attr),
            ),
        )

    /**
     * Keeps one ImageRequestController per view in its tag. A live controller whose request
     * already covers data is refreshed in place. Otherwise it is destroyed with REBOUND, and a new
     * controller is installed, registered and, if the view is attached, subscribed.
     */
    @JvmStatic
    fun bindImage(view: ImageView, data: Any?, transform: Function1<*, *>) {
        // 2131231365 is the view tag that holds the bound request controller
        val controller = view.getTag(2131231365) as? ImageRequestController
        if (controller != null && !controller.isDestroyed) {
            val request = controller.request
            val mapped = request.resolver(data)
            // Reuse the current request when the new data resolves to the same cache identity
            if ((data !is PendingTarget || mapped is PendingTarget ||
                    toCacheIdentity(mapped) == toCacheIdentity(request.value)) &&
                (toCacheIdentity(data) == request.key || toCacheIdentity(data) == toCacheIdentity(request.value))
            ) {
                RebindStats.ownerDestroyCount.incrementAndGet()
                controller.refresh()
                return
            }
        }
        // Reached both for a live controller that did not match and for one already destroyed;
        // both are destroyed as REBOUND before being replaced.
        controller?.destroy(RebindReason.REBOUND)
        CoilUtils.dispose(view)
        // The transform configures an ImageRequest.Builder (callers hand in untyped Function1 lambdas).
        @Suppress("UNCHECKED_CAST")
        val newController = ImageRequestController(view, data, transform as (ImageRequest.Builder) -> Unit)
        // The tag is replaced before registration, so releaseImage and later binds on this view
        // find the new controller.
        view.setTag(2131231365, newController)
        val registry = MediaManager.listenerRegistry
        val reference = registry.referenceFactory.invoke(newController.listener) as WeakReference<*>
        // registry.references is shared, so here it is pruned and appended to only while holding
        // registry.lock.
        synchronized(registry.lock) {
            @Suppress("UNCHECKED_CAST")
            (registry.references as ArrayList<WeakReference<*>>).removeAll(MediaFunctions.CLEARED_REFERENCE)
            registry.references.add(reference)
        }
        newController.disposable = CacheReleaseHandle(registry, reference)
        // The placeholder is set at once, replacing whatever the view showed before.
        view.setImageDrawable(newController.placeholder)
        view.addOnAttachStateChangeListener(newController)
        // Only an already attached view is subscribed here; the controller is also added as an
        // attach-state listener above.
        if (view.isAttachedToWindow) {
            newController.subscribe()
        }
    }

    /** Destroys the view's controller with OWNER_RELEASE; a view without one is left untouched. */
    @JvmStatic
    fun releaseImage(imageView: ImageView) {
        (imageView.getTag(2131231365) as? ImageRequestController)?.destroy(RebindReason.OWNER_RELEASE)
    }
}
