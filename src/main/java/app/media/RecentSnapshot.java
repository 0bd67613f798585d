package app.media;

public final class RecentSnapshot {
  public final long at;
  public final MediaMetadataSnapshot snapshot;

  /**
   * snapshot must be non-null; at is compared exactly.
   */
  public RecentSnapshot(long at, MediaMetadataSnapshot snapshot) {
    app.runtime.Intrinsics.checkNotNullParameter("snapshot", snapshot);
    this.at = at;
    this.snapshot = snapshot;
  }

  /** A snapshot stored now (elapsed-realtime milliseconds). */
  public RecentSnapshot(MediaMetadataSnapshot snapshot) {
    this(android.os.SystemClock.elapsedRealtime(), snapshot);
  }

  /** Whether ttlMillis have passed since the snapshot was stored. */
  public final boolean isExpired(long ttlMillis) {
    return android.os.SystemClock.elapsedRealtime() - this.at >= ttlMillis;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof RecentSnapshot)) {
      return false;
    }
    RecentSnapshot recentSnapshot = (RecentSnapshot)object;
    if (this.at != recentSnapshot.at) {
      return false;
    }
    if (!app.runtime.Intrinsics.areEqual((Object)this.snapshot, (Object)recentSnapshot.snapshot)) {
      return false;
    }
    return true;
  }

  /**
   * Hash uses snapshot.products while equals compares whole snapshots, so equal snapshots must also
   * have equal data for the hash contract to hold.
   */
  @Override
  public final int hashCode() {
    int n = Long.hashCode(this.at);
    return n * 31 + this.snapshot.products.hashCode();
  }

  @Override
  public final String toString() {
    return "Recent(at=" + this.at + ", snapshot=" + this.snapshot + ")";
  }
}
