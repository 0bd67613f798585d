/*
 * Immutable snapshot of the active line: the pool, the chosen index, the URL at that index and the
 * pool's expiry in epoch seconds. LineStore and FailoverManager build each one with currentBaseUrl
 * taken as linePool.get(currentIndex), and FailoverManager replaces whole snapshots through its
 * volatile field instead of editing one.
 */
package app.line;

import app.runtime.Intrinsics;

import java.util.Objects;

import java.util.List;

public final class LineState {

    public final List linePool;
    public final int currentIndex;
    public final String currentBaseUrl;
    public final long expiresAt;

    public LineState(List linePool, int currentIndex, String currentBaseUrl, long expiresAt) {
        // Only the URL is null-checked; the list reference is stored as passed.
        Intrinsics.checkNotNullParameter("currentBaseUrl", currentBaseUrl);
        this.linePool = linePool;
        this.currentIndex = currentIndex;
        this.currentBaseUrl = currentBaseUrl;
        this.expiresAt = expiresAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LineState)) {
            return false;
        }
        LineState lineState = (LineState) obj;
        // Value equality over all four fields, so two loads of the same stored pool and index
        // compare equal.
        return Intrinsics.areEqual(this.linePool, lineState.linePool) && this.currentIndex == lineState.currentIndex && Intrinsics.areEqual(this.currentBaseUrl, lineState.currentBaseUrl) && this.expiresAt == lineState.expiresAt;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.linePool, this.currentIndex, this.currentBaseUrl, this.expiresAt);
    }

    @Override
    public final String toString() {
        return "LineState(linePool=" + this.linePool + ", currentIndex=" + this.currentIndex + ", currentBaseUrl=" + this.currentBaseUrl + ", expiresAt=" + this.expiresAt + ")";
    }
}
