package app.media;

import app.runtime.Intrinsics;

/**
 * A value key pairing a namespace with a CacheTrigger, with equality and hashing over both fields.
 * equals tolerates null fields, but hashCode calls hashCode on both, so neither field may be null
 * when the key is hashed.
 */
public final class SourceKey {
    public final String namespace;
    public final CacheTrigger source;

    public SourceKey(String str, CacheTrigger sourceId) {
        this.namespace = str;
        this.source = sourceId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceKey)) {
            return false;
        }
        SourceKey sourceKey = (SourceKey) obj;
        return Intrinsics.areEqual(this.namespace, sourceKey.namespace) && Intrinsics.areEqual(this.source, sourceKey.source);
    }

    @Override
    public final int hashCode() {
        return (this.namespace.hashCode() * 31) + this.source.hashCode();
    }

    @Override
    public final String toString() {
        return "SourceKey(namespace=" + this.namespace + ", source=" + this.source + ")";
    }
}
