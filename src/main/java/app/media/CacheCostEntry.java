/*
 * Pairs a cost with a weak reference to its owner, as a value type. Equality and the hash both use
 * the cost and the WeakReference object itself. A WeakReference compares by identity, so two
 * entries holding separate references to the same owner are not equal.
 */
package app.media;

import app.runtime.Intrinsics;

import java.lang.ref.WeakReference;

public final class CacheCostEntry {
    public final long cost;
    /**
     * This starts as null and can be reassigned. Assigning it changes hashCode, so it must not be
     * set while the entry is a key in a hashed collection.
     */
    public WeakReference owner;

    public CacheCostEntry(long j) {
        this.cost = j;
        this.owner = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheCostEntry)) {
            return false;
        }
        CacheCostEntry cacheCostEntry = (CacheCostEntry) obj;
        return this.cost == cacheCostEntry.cost && Intrinsics.areEqual(this.owner, cacheCostEntry.owner);
    }

    @Override
    public final int hashCode() {
        int hashCode = Long.hashCode(this.cost) * 31;
        WeakReference weakReference = this.owner;
        return hashCode + (weakReference == null ? 0 : weakReference.hashCode());
    }

    @Override
    public final String toString() {
        return "Entry(cost=" + this.cost + ", owner=" + this.owner + ")";
    }
}
