/*
 * Immutable value holding a line pool with an optional preferred index and optional expiry, a
 * fetched flag and a list of warnings. Equality, hash and text form are built field by field over
 * all five fields.
 */
package app.startup;

import app.runtime.Intrinsics;


import java.util.List;

public final class LinePoolUpdate {
    /**
     * Nullable; hashCode counts null as 0.
     */
    public final Long expiresAt;
    public final boolean fetched;
    public final List<String> linePool;
    /**
     * Nullable; no range check ties it to the size of linePool.
     */
    public final Integer preferredIndex;
    public final List<String> warnings;

    /**
     * Only linePool and warnings are checked for null; preferredIndex and expiresAt may be null.
     */
    public LinePoolUpdate(List<String> linePool, Integer preferredIndex, Long expiresAt, boolean fetched, List<String> warnings) {
        Intrinsics.checkNotNullParameter("linePool", linePool);
        Intrinsics.checkNotNullParameter("warnings", warnings);
        this.linePool = linePool;
        this.preferredIndex = preferredIndex;
        this.expiresAt = expiresAt;
        this.fetched = fetched;
        this.warnings = warnings;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinePoolUpdate)) {
            return false;
        }
        LinePoolUpdate linePoolUpdate = (LinePoolUpdate) other;
        if (!Intrinsics.areEqual(this.linePool, linePoolUpdate.linePool)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.preferredIndex, linePoolUpdate.preferredIndex)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expiresAt, linePoolUpdate.expiresAt)) {
            return false;
        }
        if (this.fetched != linePoolUpdate.fetched) {
            return false;
        }
        if (!Intrinsics.areEqual(this.warnings, linePoolUpdate.warnings)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        Integer index = this.preferredIndex;
        // The hash folds the fields with multiplier 31 in constructor order, null index or expiry
        // counting as 0. With both null and fetched false it is (((L*31)*31)*31 + 1237)*31 + W,
        // where L and W are the list hashes and 1237 is Boolean.hashCode(false).
        int hash = ((this.linePool.hashCode() * 31) + (index == null ? 0 : index.hashCode())) * 31;
        Long expires = this.expiresAt;
        return this.warnings.hashCode() + ((hash + (expires != null ? expires.hashCode() : 0)) * 31 + Boolean.hashCode(this.fetched)) * 31;
    }

    public final String toString() {
        // The text uses the label StartupLinePoolUpdate, not the class name.
        return "StartupLinePoolUpdate(linePool=" + this.linePool + ", preferredIndex=" + this.preferredIndex + ", expiresAt=" + this.expiresAt + ", fetched=" + this.fetched + ", warnings=" + this.warnings + ")";
    }
}
