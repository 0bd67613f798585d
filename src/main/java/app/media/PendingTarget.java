package app.media;

/**
 * The target may be null. It then hashes to 0.
 */
public final class PendingTarget extends MediaTarget {
    public final PendingMediaTarget target;

    public PendingTarget(PendingMediaTarget pendingMediaTarget) {
        this.target = pendingMediaTarget;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingTarget)) {
            return false;
        }
        // Equality rests on the wrapped target alone.
        return app.runtime.Intrinsics.areEqual(target, ((PendingTarget) other).target);
    }

    @Override
    public final int hashCode() {
        PendingMediaTarget pendingMediaTarget = target;
        if (pendingMediaTarget == null) {
            return 0;
        }
        return pendingMediaTarget.hashCode();
    }

    @Override
    public final String toString() {
        return "Pending(target=" + target + ")";
    }
}
