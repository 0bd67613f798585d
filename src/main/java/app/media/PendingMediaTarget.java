/*
 * Immutable value naming one gallery position of one product together with the CacheTrigger that
 * asked for it; equality needs all three fields to match.
 */
package app.media;

public final class PendingMediaTarget {
    public final CacheTrigger source;
    public final int productId;
    public final int galleryIndex;
    
    public PendingMediaTarget(final CacheTrigger source, final int productId, final int galleryIndex) {
        super();
        this.source = source;
        this.productId = productId;
        this.galleryIndex = galleryIndex;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingMediaTarget)) return false;
        final PendingMediaTarget obj = (PendingMediaTarget)other;
        if (!app.runtime.Intrinsics.areEqual(this.source, obj.source)) return false;
        if (this.productId != obj.productId) return false;
        return this.galleryIndex == obj.galleryIndex;
    }
    
    @Override
    public final int hashCode() {
        // Combines with multiplier 31: source hash 0, productId 2 and galleryIndex 3 give (0 + 2)
        // * 31 + 3 = 65.
        return Integer.hashCode(this.galleryIndex) + (31 * this.source.hashCode() + Integer.hashCode(this.productId)) * 31;
    }
    
    @Override
    public final String toString() {
        return "PendingMediaTarget(source=" + this.source + ", productId=" + this.productId + ", galleryIndex=" + this.galleryIndex + ")";
    }
}
