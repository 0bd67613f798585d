package app.media;

import app.runtime.Intrinsics;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BudgetLease implements Closeable {
    public final MemoryBudget budget;
    public final long leaseId;
    public final AtomicBoolean released;

    public BudgetLease(MemoryBudget budget, long leaseId) {
        Intrinsics.checkNotNullParameter("budget", budget);
        this.budget = budget;
        this.leaseId = leaseId;
        this.released = new AtomicBoolean(false);
    }

    @Override
    public final void close() {
        // compareAndSet makes close idempotent: only the first call touches the budget, and
        // repeated or concurrent calls do nothing.
        if (this.released.compareAndSet(false, true)) {
            MemoryBudget budget = this.budget;
            long leaseId = this.leaseId;
            // Locks the same monitor as MemoryBudget's synchronized methods, so leases is never
            // changed concurrently.
            synchronized (budget) {
                // Counters change only if the lease is still present, because evictCollected may
                // already have removed it.
                if (budget.leases.remove(Long.valueOf(leaseId)) != null) {
                    budget.reclaimedCount++;
                    budget.evictions++;
                }
            }
        }
    }
}
