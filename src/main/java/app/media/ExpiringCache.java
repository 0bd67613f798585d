package app.media;

import app.functions.Function0;

import java.util.LinkedHashMap;

/**
 * Per-namespace cache of media targets with a 60 second lifetime measured on a monotonic clock.
 * Lookups run under lock.
 */
public final class ExpiringCache {
    public long hitCount;
    public long missCount;
    public final Function0 namespaceProvider;
    public final Function0 clock;
    public final long ttlMillis;
    public final int maxEntries;
    public final Object lock;
    public final LinkedHashMap store;
    public final LinkedHashMap recentEntries;

    public ExpiringCache(ReflectiveInvoker provider) {
        ClockSource monotonic = ClockSource.MONOTONIC;
        this.namespaceProvider = provider;
        this.clock = monotonic;
        this.ttlMillis = 60000L;
        this.maxEntries = 512;
        this.lock = new Object();
        this.store = new LinkedHashMap<>();
        // access-ordered, so iteration runs from least to most recently used
        this.recentEntries = new LinkedHashMap<>(16, 0.75F, true);
    }

    public final MediaTarget get(PendingMediaTarget pendingMediaTarget) {
        String namespace = (String) this.namespaceProvider.invoke();
        MediaTarget mediaTarget = null;
        // Without a namespace there is no lookup and the result is null.
        if (namespace == null) {
            return null;
        }
        synchronized (this.lock) {
            CacheKey cacheKey = new CacheKey(namespace, pendingMediaTarget);
            CacheEntry cacheEntry = (CacheEntry) this.recentEntries.get(cacheKey);
            if (cacheEntry != null) {
                // An entry is served only while its expiry is strictly after now. Expired entries
                // are dropped when they are read.
                if (cacheEntry.expires > ((Number) this.clock.invoke()).longValue()) {
                    mediaTarget = cacheEntry.image;
                } else {
                    this.recentEntries.remove(cacheKey);
                }
            }
        }
        return mediaTarget;
    }
}
