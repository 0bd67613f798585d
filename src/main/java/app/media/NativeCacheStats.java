package app.media;

import app.lang.Pair;

import java.util.Map;

public abstract class NativeCacheStats {
    /**
     * The budget is 256 MiB or the heap limit, whichever is smaller.
     */
    public static final MemoryBudget cache = new MemoryBudget(Math.min(268435456L, Runtime.getRuntime().maxMemory()));

    /**
     * Builds the full stats snapshot under the budget lock, evicting collected entries first. Only
     * the epoch plus MemoryCacheImpl's epochOffset is returned.
     */
    public static long getStatsEpoch() {
        MemoryBudget budget = NativeCacheStats.cache;
        Map map;
        synchronized (budget) {
            budget.evictCollected();
            Iterable values = budget.leases.values();
            long totalCost = 0L;
            // Total cost sums the live leases after eviction.
            for (CacheCostEntry entry : (Iterable<CacheCostEntry>) values) {
                totalCost += entry.cost;
            }
            Pair[] pairs = new Pair[8];
            Long cost = totalCost;
            pairs[0] = new Pair("nativeCost", cost);
            Long instances = (long) budget.leases.size();
            pairs[1] = new Pair("nativeInstances", instances);
            Long costPeak = budget.costPeak;
            pairs[2] = new Pair("nativeCostPeak", costPeak);
            Long accepted = budget.accepted;
            pairs[3] = new Pair("nativeAccepted", accepted);
            Long released = budget.released;
            pairs[4] = new Pair("nativeReleased", released);
            Long capacityBytes = budget.capacityBytes;
            pairs[5] = new Pair("nativeCapacityBytes", capacityBytes);
            Long capacityInstances = (long) 32;
            pairs[6] = new Pair("nativeCapacityInstances", capacityInstances);
            Long epoch = budget.epoch;
            pairs[7] = new Pair("nativeEpoch", epoch);
            map = u2.w_2.y(pairs);
        }
        return ((Number) u2.w_2.r(map, "nativeEpoch")).longValue() + MemoryCacheImpl.INSTANCE.epochOffset;
    }
}
