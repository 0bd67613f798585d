package app.media;

import app.runtime.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Value snapshot of media origins; all five fields take part in equals and hashCode.
 */
public final class MediaOriginSnapshot {
    public final long expiresAt;
    public final String identity;
    public final String mediaGeneration;
    public final List origins;
    public final long sequence;

    /**
     * The parameter order is sequence, origins, mediaGeneration, expiresAt, identity, which
     * differs from the field declaration order.
     */
    public MediaOriginSnapshot(long j, ArrayList arrayList, String str, long j2, String str2) {
        this.sequence = j;
        this.origins = arrayList;
        this.mediaGeneration = str;
        this.expiresAt = j2;
        this.identity = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaOriginSnapshot)) {
            return false;
        }
        MediaOriginSnapshot mediaOriginSnapshot = (MediaOriginSnapshot) obj;
        return this.sequence == mediaOriginSnapshot.sequence && Intrinsics.areEqual(this.origins, mediaOriginSnapshot.origins) && Intrinsics.areEqual(this.mediaGeneration, mediaOriginSnapshot.mediaGeneration) && this.expiresAt == mediaOriginSnapshot.expiresAt && Intrinsics.areEqual(this.identity, mediaOriginSnapshot.identity);
    }

    public final int hashCode() {
        // identity and origins must be non-null, because hashCode calls methods on both.
        return this.identity.hashCode() + (((this.origins.hashCode() + (Long.hashCode(this.sequence) * 31)) * 31 + this.mediaGeneration.hashCode()) * 31 + Long.hashCode(this.expiresAt)) * 31;
    }

    public final String toString() {
        return "MediaOriginSnapshot(sequence=" + this.sequence + ", origins=" + this.origins + ", mediaGeneration=" + this.mediaGeneration + ", expiresAt=" + this.expiresAt + ", identity=" + this.identity + ")";
    }
}
