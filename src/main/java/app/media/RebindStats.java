package app.media;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class RebindStats {
    public static final LinkedHashMap counts;
    public static final AtomicLong reboundCount;
    public static final AtomicLong ownerChangeCount;
    public static final AtomicLong ownerDestroyCount;
    public static final AtomicLong ownerReleaseCount;
    /** Loads started and in-flight loads cancelled by the image controllers. */
    public static final AtomicLong startCount = new AtomicLong();
    public static final AtomicLong cancelCount = new AtomicLong();

    static {
        RebindReason[] values = RebindReason.values();
        int capacity = kotlin.collections.MapsKt.mapCapacity(values.length);
        // Sized for every reason, with a minimum capacity of 16.
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (RebindReason rebindReason : values) {
            // Prefilled, so a lookup by any RebindReason never returns null.
            linkedHashMap.put(rebindReason, new AtomicLong());
        }
        counts = linkedHashMap;
        // These counters are separate from the per-reason map entries.
        reboundCount = new AtomicLong();
        ownerChangeCount = new AtomicLong();
        ownerDestroyCount = new AtomicLong();
        ownerReleaseCount = new AtomicLong();
    }
}
