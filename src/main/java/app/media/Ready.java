/*
 * Value record of a namespace with an expiry time and an epoch, compared, hashed and printed over
 * all three fields.
 */
package app.media;


public final class Ready {
    public final String namespace;
    
    public final long expiresAt;
    
    public final long epoch;

    public Ready(String namespace, long expiresAt, long epoch) {
        this.namespace = namespace;
        this.expiresAt = expiresAt;
        this.epoch = epoch;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Ready)) return false;
        Ready other = (Ready) obj;
        if (!app.runtime.Intrinsics.areEqual(namespace, other.namespace)) return false;
        if (expiresAt != other.expiresAt) return false;
        return epoch == other.epoch;
    }

    @Override
    public final int hashCode() {
        // Example: with namespace hash h, expiresAt 0 and epoch 2, the result is (h*31+0)*31+2.
        return Long.hashCode(epoch) + (namespace.hashCode() * 31 + Long.hashCode(expiresAt)) * 31;
    }

    @Override
    public final String toString() {
        return "Ready(namespace=" + namespace + ", expiresAt=" + expiresAt + ", epoch=" + epoch + ")";
    }
}
