/*
 * An immutable pair of a value and its expiry time, equal only when both fields match; the
 * constructor takes expires first.
 */
package app.media;

public final class ExpiringEntry {
    public final Object value;
    public final long expires;

    public ExpiringEntry(long expires, Object obj) {
        this.value = obj;
        this.expires = expires;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExpiringEntry)) {
            return false;
        }
        ExpiringEntry expiring = (ExpiringEntry) other;
        // Values compare with null-tolerant equality, expiry times exactly.
        return app.runtime.Intrinsics.areEqual(this.value, expiring.value) && this.expires == expiring.expires;
    }

    @Override
    public final int hashCode() {
        int valueHash;
        Object obj = this.value;
        if (obj == null) {
            valueHash = 0;
        } else {
            valueHash = obj.hashCode();
        }
        // Combines as valueHash * 31 + Long.hashCode(expires), with 0 for a null value, consistent
        // with equals.
        return Long.hashCode(this.expires) + (valueHash * 31);
    }

    @Override
    public final String toString() {
        return "Entry(value=" + this.value + ", expires=" + this.expires + ")";
    }
}
