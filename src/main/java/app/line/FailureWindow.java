/*
 * Immutable per-URL failure record: failureCount, capped at 2 by FailoverManager.onFailure, and
 * blockedUntilMs, a wall-clock deadline in milliseconds where 0 means the URL was never blocked;
 * equality is by value over both fields.
 */
package app.line;

public final class FailureWindow {

    public final int failureCount;
    public final long blockedUntilMs;

    public FailureWindow(int failureCount, long blockedUntilMs) {
        this.failureCount = failureCount;
        this.blockedUntilMs = blockedUntilMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailureWindow)) {
            return false;
        }
        FailureWindow failureWindow = (FailureWindow) obj;
        return this.failureCount == failureWindow.failureCount && this.blockedUntilMs == failureWindow.blockedUntilMs;
    }

    @Override
    public final int hashCode() {
        int count = this.failureCount;
        // Combines count times 31 with the deadline's hash, the same two fields equals compares,
        // so equal records hash equally.
        return Long.hashCode(this.blockedUntilMs) + (Integer.hashCode(count) * 31);
    }

    @Override
    public final String toString() {
        return "FailureWindow(count=" + this.failureCount + ", blockedUntilMs=" + this.blockedUntilMs + ")";
    }
}
