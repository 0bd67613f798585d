package app.media;

import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.Map;

public final class MediaMetadataSnapshot {
    public final Map<Integer, ProductMediaImages> products;

    public MediaMetadataSnapshot(Map map) {
        this.products = map;
    }

    /**
     * A missing product yields a PendingTarget wrapping the request. A negative galleryIndex
     * selects the primary image.
     */
    public final MediaTarget resolve(PendingMediaTarget pendingMediaTarget) {
        Intrinsics.checkNotNullParameter("target", pendingMediaTarget);
        ProductMediaImages productMediaImages = (ProductMediaImages) this.products.get(pendingMediaTarget.productId);
        if (productMediaImages == null) {
            return new PendingTarget(pendingMediaTarget);
        }
        int i = pendingMediaTarget.galleryIndex;
        // Any negative index selects the primary image, not only -1.
        if (i < 0) {
            return productMediaImages.primary;
        }
        MediaTarget mediaSource = (MediaTarget) CollectionsKt.getOrNull(productMediaImages.gallery, i);
        // A null gallery entry falls back to a PendingTarget, the same as a missing product.
        return mediaSource == null ? new PendingTarget(pendingMediaTarget) : mediaSource;
    }

    /**
     * Equality and hashCode depend only on the products map.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaMetadataSnapshot)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.products, ((MediaMetadataSnapshot) obj).products)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.products.hashCode();
    }

    public final String toString() {
        return "MediaMetadataSnapshot(products=" + this.products + ")";
    }
}
