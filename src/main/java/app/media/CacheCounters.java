package app.media;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide cache counters, each updated atomically and shared by all callers.
 */
public abstract class CacheCounters {
    public static final AtomicLong cacheHits;
    public static final AtomicLong cacheMisses;
    public static final AtomicLong decodeCount;
    public static final AtomicLong encodeCount;
    public static final AtomicLong evictCount;
    public static final AtomicLong releaseCount;
    /** Plaintext entries taken back from the registry to fit a decode reservation (ReflectiveInvoker kind 1). */
    public static final AtomicLong reclaimedCount = new AtomicLong();

    static {
        new AtomicLong();
        cacheHits = new AtomicLong();
        cacheMisses = new AtomicLong();
        decodeCount = new AtomicLong();
        new AtomicLong();
        evictCount = new AtomicLong();
        new AtomicLong();
        encodeCount = new AtomicLong();
        releaseCount = new AtomicLong();
        new AtomicLong();
    }
}
