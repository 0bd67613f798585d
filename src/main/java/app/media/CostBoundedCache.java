package app.media;

import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CostBoundedCache {
    public final long capacity;
    public final LinkedHashMap entries;
    public volatile long evictions;
    /** Bumped on every put or removal by the image controllers that park drawables here. */
    public long changes;

    public CostBoundedCache(long j) {
        this.capacity = j;
        this.entries = new LinkedHashMap();
    }

    /**
     * Evicts the oldest entry in insertion order; returns false only when the cache is empty.
     */
    public final boolean evictOldest() {
        Set set = this.entries.entrySet();
        Intrinsics.checkNotNullExpressionValue("<get-entries>(...)", set);
        Map.Entry entry = (Map.Entry) CollectionsKt.firstOrNull(set);
        if (entry == null) {
            return false;
        }
        // The entry is removed and counted before release runs, so it stays evicted even if
        // release throws.
        CostBoundedCache.this.entries.remove(entry.getKey());
        this.evictions++;
        ((CostEntry) entry.getValue()).release.invoke();
        return true;
    }
}
