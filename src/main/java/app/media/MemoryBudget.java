package app.media;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.runtime.Intrinsics;

/**
 * Tracks leases against a fixed total cost capacity, with at most 32 leases held at once.
 */
public final class MemoryBudget {
    public long acquisitions;
    public final long capacity;
    public long evictions;
    public final LinkedHashMap leases;
    public long nextId;
    public long peakUsage;
    public long reclaimedCount;

    public MemoryBudget(long j) {
        this.capacity = j;
        this.leases = new LinkedHashMap();
    }

    /**
     * Returns null when the cost cannot fit. Lease ids start at 1 and only increase. peakUsage is
     * recomputed over all leases, including the new one.
     */
    public final synchronized BudgetLease acquire(long j) {
        if (!canAcquire(j)) {
            return null;
        }
        long j2 = this.nextId + 1;
        this.nextId = j2;
        Long valueOf = Long.valueOf(j2);
        this.leases.put(valueOf, new CacheCostEntry(j));
        this.acquisitions++;
        long j3 = this.peakUsage;
        Iterable values = this.leases.values();
        Intrinsics.checkNotNullExpressionValue("<get-values>(...)", values);
        long j4 = 0;
        Iterator it = values.iterator();
        while (it.hasNext()) {
            j4 += ((CacheCostEntry) it.next()).cost;
        }
        this.peakUsage = Math.max(j3, j4);
        return new BudgetLease(this, j2);
    }

    public final synchronized boolean canAcquire(long j) {
        evictCollected();
        // Rejects a non-positive cost, a cost above capacity, and a table already holding 32
        // leases.
        if (j <= 0 || j > this.capacity || this.leases.size() >= 32) {
            return false;
        }
        long j2 = 0;
        Iterable values = this.leases.values();
        Intrinsics.checkNotNullExpressionValue("<get-values>(...)", values);
        Iterator it = values.iterator();
        while (it.hasNext()) {
            j2 += ((CacheCostEntry) it.next()).cost;
        }
        // Written as used <= capacity - cost, which cannot overflow here. With capacity 100 and 70
        // used, a cost of 30 fits but 31 does not.
        return j2 <= this.capacity - j;
    }

    /**
     * Not synchronized itself, so callers must hold the budget's lock, as canAcquire does.
     */
    public final void evictCollected() {
        LinkedHashMap linkedHashMap = this.leases;
        // Keys are gathered first so that leases is not modified while it is being iterated.
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            Reference reference = ((CacheCostEntry) entry.getValue()).owner;
            // Only entries whose owner reference has been cleared are removed; entries with no
            // owner stay.
            if (reference != null && (reference == null || reference.get() == null)) {
                linkedHashMap2.put(entry.getKey(), entry.getValue());
            }
        }
        Set keySet = linkedHashMap2.keySet();
        // evictions counts sweeps, not entries. A sweep that removes three leases adds 3 to
        // reclaimedCount but only 1 to evictions.
        if (!keySet.isEmpty()) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                linkedHashMap.remove(Long.valueOf(((Number) it.next()).longValue()));
            }
            this.reclaimedCount += keySet.size();
            this.evictions++;
        }
    }
}
