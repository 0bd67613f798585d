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
   * Hash uses snapshot.data while equals compares whole snapshots, so equal snapshots must also
   * have equal data for the hash contract to hold.
   */
  @Override
  public final int hashCode() {
    int n = Long.hashCode(this.at);
    return n * 31 + this.snapshot.data.hashCode();
  }

  @Override
  public final String toString() {
    return "Recent(at=" + this.at + ", snapshot=" + this.snapshot + ")";
  }
}
