/*
 * An immutable value naming a cache scope by namespace, trigger source, generation and epoch; two
 * tokens are equal only when all four match.
 */
package app.media;

public final class ScopeToken {
    public final String namespace;
    public final CacheTrigger source;
    public final long generation;
    public final long epoch;

    public ScopeToken(String namespace, CacheTrigger mediaReference, long generation, long epoch) {
        this.namespace = namespace;
        this.source = mediaReference;
        this.generation = generation;
        this.epoch = epoch;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScopeToken)) {
            return false;
        }
        ScopeToken token = (ScopeToken) obj;
        // Namespace and source compare with null-tolerant equality, the two longs exactly.
        return app.runtime.Intrinsics.areEqual(this.namespace, token.namespace) && app.runtime.Intrinsics.areEqual(this.source, token.source) && this.generation == token.generation && this.epoch == token.epoch;
    }

    @Override
    public final int hashCode() {
        // A standard 31-based combination, ((namespace * 31 + source) * 31 + generation) * 31 +
        // epoch, using each field's hash.
        return Long.hashCode(this.epoch) + ((this.source.hashCode() + (this.namespace.hashCode() * 31)) * 31 + Long.hashCode(this.generation)) * 31;
    }

    @Override
    public final String toString() {
        return "StandardMediaScopeToken(namespace=" + this.namespace + ", source=" + this.source + ", generation=" + this.generation + ", epoch=" + this.epoch + ")";
    }
}
