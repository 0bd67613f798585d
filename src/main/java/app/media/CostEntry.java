package app.media;

import app.runtime.Intrinsics;
import kotlin.jvm.functions.Function0;

/**
 * Cost of a cache entry, plus the action run when it leaves the cache.
 */
public final class CostEntry {
    public final long cost;
    public final Function0 release;

    public CostEntry(long j, Function0 taskRunnable) {
        this.cost = j;
        this.release = taskRunnable;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CostEntry)) {
            return false;
        }
        CostEntry costEntry = (CostEntry) obj;
        if (this.cost != costEntry.cost) {
            return false;
        }
        // release also takes part in equality, so equal costs with different release actions are
        // not equal.
        return Intrinsics.areEqual(this.release, costEntry.release);
    }

    public final int hashCode() {
        // hashCode calls release.hashCode(), so release must be non-null.
        return this.release.hashCode() + (Long.hashCode(this.cost) * 31);
    }

    public final String toString() {
        return "Entry(cost=" + this.cost + ", release=" + this.release + ")";
    }
}
