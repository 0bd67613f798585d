/*
 * Caches MediaTarget images by namespace and pending target, each with an absolute expiry time
 * read from a monotonic millisecond clock. get asks the provider for the current namespace and
 * returns null when there is none. Otherwise, under the lock, it returns the cached image only
 * while its expiry is still ahead of the clock. An expired entry is removed when it is looked up.
 */
package app.media;

import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;

public final class ExpiringCache {
    public long lastTokenId;
    public long generation;
    public final Function0<String> namespaceProvider;
    public final Function0<Long> clock;
    public final long ttlMillis;
    public final int maxEntries;
    public final Object lock;
    public final LinkedHashMap<SourceKey, Long> tokens;
    public final LinkedHashMap<CacheKey, CacheEntry> entries;

    public ExpiringCache(Function0<String> provider) {
        ClockSource monotonic = ClockSource.MILLIS_MONOTONIC;
        this.namespaceProvider = provider;
        this.clock = monotonic;
        this.ttlMillis = 60000L;
        this.maxEntries = 512;
        this.lock = new Object();
        this.tokens = new LinkedHashMap<>();
        // access-ordered, so iteration runs from least to most recently used
        this.entries = new LinkedHashMap<>(16, 0.75F, true);
    }

    public final MediaTarget get(PendingMediaTarget pendingMediaTarget) {
        String namespace = (String) this.namespaceProvider.invoke();
        MediaTarget mediaTarget = null;
        if (namespace == null) {
            return null;
        }
        synchronized (this.lock) {
            CacheKey cacheKey = new CacheKey(namespace, pendingMediaTarget);
            // A get on this access-ordered map also moves a hit to the most-recently-used end.
            CacheEntry cacheEntry = (CacheEntry) this.entries.get(cacheKey);
            if (cacheEntry != null) {
                // The comparison is strict, so an entry expiring exactly at the current clock
                // value counts as expired. For example, expires 5000 at clock 5000 is removed and
                // null is returned.
                if (cacheEntry.expires > ((Number) this.clock.invoke()).longValue()) {
                    mediaTarget = cacheEntry.image;
                } else {
                    this.entries.remove(cacheKey);
                }
            }
        }
        return mediaTarget;
    }
}
