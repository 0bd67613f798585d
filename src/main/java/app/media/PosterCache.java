/*
 * Stores and fetches decoded poster bitmaps in a Coil memory cache reached through a weak
 * reference, keyed by namespace, encryption key, target size and scale. Every path requires a
 * namespace known to MediaManager and an immutable, unrecycled bitmap. get and put build the same
 * key with empty key extras and carry the animation cost as a Long value extra. Static atomic
 * counters sit alongside, and put bumps storeCount.
 */
package app.media;

import android.graphics.Bitmap;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;
import app.outbox.CommonUtils;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class PosterCache {
    /**
     * Weak, so this class never keeps the cache alive; it starts cleared, and until it is replaced
     * get returns null and put stores nothing.
     */
    public static volatile WeakReference cacheRef;
    public static final AtomicLong lookupCount;
    public static final AtomicLong storeCount;
    public static final AtomicLong evictCount;
    public static final AtomicLong missCount;
    public static final AtomicLong removeCount;
    public static final AtomicLong sizeCount;
    /** Loads that started with a held poster as their placeholder. */
    public static final AtomicLong placeholderUses = new AtomicLong();

    static {
        PosterCache.cacheRef = new WeakReference<>(null);
        lookupCount = new AtomicLong();
        storeCount = new AtomicLong();
        evictCount = new AtomicLong();
        missCount = new AtomicLong();
        removeCount = new AtomicLong();
        sizeCount = new AtomicLong();
    }

    public static String createKey(String namespace, VariantMetadata variantMetadata, int width, int height, coil.size.Scale scaleMode) throws EnvelopeException {
        app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", variantMetadata);
        app.runtime.Intrinsics.checkNotNullParameter("scale", scaleMode);
        // Example: a 320 by 240 FIT request ends in ":320x240:FIT"; any change of size or scale
        // gives a different key.
        return "poster-v1:" + CommonUtils.buildStandardAesGcmKey(namespace, variantMetadata) + ":" + width + "x" + height + ":" + scaleMode;
    }

    public static boolean isValid(StandardMediaPoster standardMediaPoster, String namespace, VariantMetadata variantMetadata, int width, int height, coil.size.Scale scaleMode) throws EnvelopeException {
        app.runtime.Intrinsics.checkNotNullParameter("poster", standardMediaPoster);
        app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", variantMetadata);
        app.runtime.Intrinsics.checkNotNullParameter("scale", scaleMode);
        // Non-positive sizes are never valid.
        if (width > 0 && height > 0) {
            String key = createKey(namespace, variantMetadata, width, height, scaleMode);
            Bitmap bitmap = standardMediaPoster.bitmap;
            boolean mutable = bitmap.isMutable();
            boolean recycled = bitmap.isRecycled();
            boolean enabled = MediaManager.INSTANCE.hasNamespace(namespace);
            String posterNamespace = standardMediaPoster.namespace;
            app.runtime.Intrinsics.checkNotNullParameter("namespace", posterNamespace);
            String posterKey = standardMediaPoster.key;
            app.runtime.Intrinsics.checkNotNullParameter("key", posterKey);
            app.runtime.Intrinsics.checkNotNullParameter("expectedKey", key);
            // Valid only when all five checks pass, including an exact match between the poster's
            // stored key and the key rebuilt from the arguments.
            if (enabled && !mutable && !recycled && posterNamespace.equals(namespace) && posterKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static StandardMediaPoster get(String namespace, VariantMetadata variantMetadata, int width, int height, coil.size.Scale scaleMode) throws EnvelopeException {
        app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", variantMetadata);
        app.runtime.Intrinsics.checkNotNullParameter("scale", scaleMode);
        // Returns null before building a key for empty sizes or an unknown namespace.
        if (width <= 0 || height <= 0 || !MediaManager.INSTANCE.hasNamespace(namespace)) {
            return null;
        }
        String key = createKey(namespace, variantMetadata, width, height, scaleMode);
        coil.memory.MemoryCache tiers = (coil.memory.MemoryCache) PosterCache.cacheRef.get();
        if (tiers == null) {
            return null;
        }
        // Key extras must stay empty to match the key written by put.
        coil.memory.MemoryCache.Key cacheKey = new coil.memory.MemoryCache.Key(key, kotlin.collections.MapsKt.emptyMap());
        // The strong tier is checked first and the weak tier only on a miss.
        coil.memory.MemoryCache.Value entry = tiers.get(cacheKey);
        if (entry == null) {
            return null;
        }
        // A recycled or mutable bitmap in the cache is treated as a miss.
        if (entry.getBitmap().isRecycled() || entry.getBitmap().isMutable()) {
            return null;
        }
        Bitmap bitmap = entry.getBitmap();
        Object obj = entry.getExtras().get("animationCost");
        Long cost = null;
        Long found = obj instanceof Long ? (Long) obj : null;
        if (found != null) {
            cost = found;
        }
        // An entry whose animationCost extra is missing or not a Long is a miss.
        if (cost == null) {
            return null;
        }
        // The returned poster carries the requested namespace and the rebuilt key, so it passes
        // isValid for the same arguments.
        return new StandardMediaPoster(namespace, key, bitmap, cost.longValue());
    }

    public static void put(StandardMediaPoster standardMediaPoster) {
        // Posters for an unknown namespace, or with a mutable or recycled bitmap, are dropped
        // without being counted.
        if (MediaManager.INSTANCE.hasNamespace(standardMediaPoster.namespace) && !standardMediaPoster.bitmap.isMutable() && !standardMediaPoster.bitmap.isRecycled()) {
            coil.memory.MemoryCache tiers = (coil.memory.MemoryCache) PosterCache.cacheRef.get();
            if (tiers != null) {
                String key = standardMediaPoster.key;
                Map emptyExtras = kotlin.collections.MapsKt.emptyMap();
                Bitmap bitmap = standardMediaPoster.bitmap;
                Long cost = standardMediaPoster.animationCost;
                Map extras = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("animationCost", cost));
                Map keyExtras = emptyExtras;
                coil.memory.MemoryCache.Key cacheKey = new coil.memory.MemoryCache.Key(key, keyExtras);
                Map valueExtras = extras;
                tiers.set(cacheKey, new coil.memory.MemoryCache.Value(bitmap, valueExtras));
            }
            // Counted even when the cache reference has been cleared and nothing was stored.
            PosterCache.storeCount.incrementAndGet();
        }
    }
}
