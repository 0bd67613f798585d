/*
 * Delivery result for a rejected click, with one flag telling whether the product was unavailable.
 */
package app.quavano;

public final class Rejected extends ClickDeliveryResult {
    public final boolean productUnavailable;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Rejected)) {
            return false;
        }
        Rejected rejected = (Rejected) other;
        // Two instances are equal when their flags match, and hashCode uses that same flag, so the
        // two stay consistent.
        return this.productUnavailable == rejected.productUnavailable;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.productUnavailable);
    }

    @Override
    public final String toString() {
        return "Rejected(productUnavailable=" + this.productUnavailable + ")";
    }

    public Rejected(boolean productUnavailable) {
        this.productUnavailable = productUnavailable;
    }
}
