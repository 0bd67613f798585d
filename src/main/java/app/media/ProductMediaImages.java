/*
 * Value type pairing a product's primary MediaTarget with its gallery list, compared field by
 * field.
 */
package app.media;

import java.util.List;

public final class ProductMediaImages {
    public final MediaTarget primary;
    public final List<MediaTarget> gallery;
    
    /**
     * The gallery list is stored as given, not copied, so later changes to the caller's list show
     * through.
     */
    public ProductMediaImages(final MediaTarget primary, final List gallery) {
        super();
        this.primary = primary;
        this.gallery = gallery;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ProductMediaImages)) return false;
        final ProductMediaImages obj = (ProductMediaImages)other;
        if (!app.runtime.Intrinsics.areEqual(this.primary, obj.primary)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.gallery, obj.gallery)) return false;
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Example: primary hash 1 and gallery hash 5 give 5 + 31 = 36; List.hashCode depends on
        // element order, so reordering the gallery changes it.
        return this.gallery.hashCode() + (31 * this.primary.hashCode());
    }
    
    @Override
    public final String toString() {
        return "ProductMediaImages(primary=" + this.primary + ", gallery=" + this.gallery + ")";
    }
}
