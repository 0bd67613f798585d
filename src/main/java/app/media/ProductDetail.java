package app.media;

/**
 * Cache trigger keyed only by productId; equal ids give equal triggers with the same hash.
 */
public final class ProductDetail extends CacheTrigger {
    public final int productId;

    public ProductDetail(int i) {
        this.productId = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ProductDetail ? this.productId == ((ProductDetail) obj).productId : false;
    }

    public final int hashCode() {
        return Integer.hashCode(this.productId);
    }

    public final String toString() {
        return "Detail(productId=" + this.productId + ")";
    }
}
