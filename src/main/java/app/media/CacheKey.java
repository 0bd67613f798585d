/*
 * Lookup key made of a namespace string and a PendingMediaTarget; equals and hashCode use both, so
 * the same target under two namespaces gives two distinct keys.
 */
package app.media;

import app.runtime.Intrinsics;

public final class CacheKey {
    public final String namespace;
    public final PendingMediaTarget target;

    public CacheKey(String str, PendingMediaTarget pendingMediaTarget) {
        // Null for either argument is rejected at construction, so hashCode and equals can read
        // both fields without checks.
        Intrinsics.checkNotNullParameter("namespace", str);
        Intrinsics.checkNotNullParameter("target", pendingMediaTarget);
        this.namespace = str;
        this.target = pendingMediaTarget;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return Intrinsics.areEqual(this.namespace, cacheKey.namespace) && Intrinsics.areEqual(this.target, cacheKey.target);
    }

    public final int hashCode() {
        return this.target.hashCode() + (this.namespace.hashCode() * 31);
    }

    public final String toString() {
        return "Key(namespace=" + this.namespace + ", target=" + this.target + ")";
    }
}
