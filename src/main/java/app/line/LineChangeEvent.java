/*
 * Immutable description of one line switch, built by FailoverManager.failover and tryRecover and
 * returned after listeners are updated: the URLs and indices before and after, the pool the new
 * index refers to, and the SwitchReason.
 */
package app.line;

import app.runtime.Intrinsics;

import java.util.Objects;

import java.util.List;

public final class LineChangeEvent {

    public final String oldBaseUrl;
    public final String newBaseUrl;
    public final int oldIndex;
    public final int newIndex;
    public final List linePool;
    public final SwitchReason reason;

    public LineChangeEvent(String oldBaseUrl, String newBaseUrl, int oldIndex, int newIndex, List linePool, SwitchReason reason) {
        // Only the two URLs are null-checked; linePool and reason are stored even when null.
        Intrinsics.checkNotNullParameter("oldBaseUrl", oldBaseUrl);
        Intrinsics.checkNotNullParameter("newBaseUrl", newBaseUrl);
        this.oldBaseUrl = oldBaseUrl;
        this.newBaseUrl = newBaseUrl;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        // Kept as given; FailoverManager passes the pool freshly loaded by LineStore, which can
        // differ from the pool oldIndex referred to.
        this.linePool = linePool;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LineChangeEvent)) {
            return false;
        }
        LineChangeEvent lineChangeEvent = (LineChangeEvent) obj;
        String otherOldBaseUrl = lineChangeEvent.oldBaseUrl;
        String ownOldBaseUrl = this.oldBaseUrl;
        return Intrinsics.areEqual(ownOldBaseUrl, otherOldBaseUrl) && Intrinsics.areEqual(this.newBaseUrl, lineChangeEvent.newBaseUrl) && this.oldIndex == lineChangeEvent.oldIndex && this.newIndex == lineChangeEvent.newIndex && Intrinsics.areEqual(this.linePool, lineChangeEvent.linePool) && this.reason == lineChangeEvent.reason;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields equals compares, keeping the two consistent.
        return Objects.hash(this.oldBaseUrl, this.newBaseUrl, this.oldIndex, this.newIndex, this.linePool, this.reason);
    }

    @Override
    public final String toString() {
        return "LineChangeEvent(oldBaseUrl=" + this.oldBaseUrl + ", newBaseUrl=" + this.newBaseUrl + ", oldIndex=" + this.oldIndex + ", newIndex=" + this.newIndex + ", linePool=" + this.linePool + ", reason=" + this.reason + ")";
    }
}
