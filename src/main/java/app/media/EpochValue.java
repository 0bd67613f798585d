/*
 * Pairs an epoch number with a coroutine Deferred as a value object, with equality, hashing and
 * text over both fields.
 */
package app.media;

public final class EpochValue {
    public final long epoch;

    public final kotlinx.coroutines.Deferred value;

    /**
     * Takes a CompletableDeferred but stores it under the read-only Deferred type, so completion
     * is not available through the field's declared type.
     */
    public EpochValue(long epoch, kotlinx.coroutines.CompletableDeferred value) {
        this.epoch = epoch;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpochValue)) {
            return false;
        }
        EpochValue other = (EpochValue) obj;
        return this.epoch == other.epoch && app.runtime.Intrinsics.areEqual(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        // The deferred object's own hashCode and equals decide its share of hashing and equality.
        return this.value.hashCode() + (Long.hashCode(this.epoch) * 31);
    }

    @Override
    public final String toString() {
        return "Flight(epoch=" + this.epoch + ", value=" + this.value + ")";
    }
}
