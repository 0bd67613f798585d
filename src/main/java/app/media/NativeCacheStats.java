package app.media;

import kotlin.Pair;

import java.util.Map;

/**
 * Owns a process-wide MemoryBudget and reports one eviction epoch that combines it with the memory
 * cache. getStatsEpoch locks the budget, drops collected entries, builds a named snapshot of the
 * budget's totals and counters, and returns the snapshot's epoch plus CacheHolder.memoryCache's
 * eviction count.
 */
public abstract class NativeCacheStats {
    /**
     * The capacity is the smaller of 268435456 and the VM's max heap. For example, a 192 MiB heap
     * gives 201326592, while a 512 MiB heap stays at 268435456.
     */
    public static final MemoryBudget cache = new MemoryBudget(Math.min(268435456L, Runtime.getRuntime().maxMemory()));

    /**
     * Builds the full stats snapshot under the budget lock, evicting collected entries first. Only
     * the epoch (its evictions) plus those of CacheHolder.memoryCache is returned.
     */
    public static long getStatsEpoch() {
        MemoryBudget budget = NativeCacheStats.cache;
        Map map;
        synchronized (budget) {
            // Evicting first keeps nativeCost and nativeInstances from counting entries the budget
            // treats as collected.
            budget.evictCollected();
            Iterable values = budget.leases.values();
            long totalCost = 0L;
            for (CacheCostEntry entry : (Iterable<CacheCostEntry>) values) {
                totalCost += entry.cost;
            }
            Pair[] pairs = new Pair[8];
            Long cost = totalCost;
            pairs[0] = new Pair("nativeCost", cost);
            Long instances = (long) budget.leases.size();
            pairs[1] = new Pair("nativeInstances", instances);
            Long costPeak = budget.peakUsage;
            pairs[2] = new Pair("nativeCostPeak", costPeak);
            Long accepted = budget.acquisitions;
            pairs[3] = new Pair("nativeAccepted", accepted);
            Long released = budget.reclaimedCount;
            pairs[4] = new Pair("nativeReleased", released);
            Long capacityBytes = budget.capacity;
            pairs[5] = new Pair("nativeCapacityBytes", capacityBytes);
            // Instance capacity is the fixed number 32 and is not read from the budget.
            Long capacityInstances = (long) 32;
            pairs[6] = new Pair("nativeCapacityInstances", capacityInstances);
            Long epoch = budget.evictions;
            pairs[7] = new Pair("nativeEpoch", epoch);
            map = kotlin.collections.MapsKt.mapOf(pairs);
        }
        // The memory cache's evictions are read after the budget lock is released, so the two
        // parts of the sum are not captured together.
        return ((Number) kotlin.collections.MapsKt.getValue(map, "nativeEpoch")).longValue() + CacheHolder.memoryCache.evictions;
    }
}
