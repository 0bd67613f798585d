/*
 * Immutable value holding a namespace, a CacheTrigger source and an epoch. Two instances are equal
 * only when all three match, so a changed epoch makes an otherwise identical context a different
 * key.
 */
package app.media;

public final class Context2 {
  public final String namespace;
  public final CacheTrigger source;
  public final long epoch;

  public Context2(String namespace, CacheTrigger source, long epoch) {
    app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
    app.runtime.Intrinsics.checkNotNullParameter("source", source);
    this.namespace = namespace;
    this.source = source;
    this.epoch = epoch;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Context2)) {
      return false;
    }
    Context2 context2 = (Context2)object;
    if (!app.runtime.Intrinsics.areEqual((Object)this.namespace, (Object)context2.namespace)) {
      return false;
    }
    if (!app.runtime.Intrinsics.areEqual(this.source, context2.source)) {
      return false;
    }
    return this.epoch == context2.epoch;
  }

  @Override
  public final int hashCode() {
    // Combines the three fields that equals compares, in declaration order, with the usual 31
    // multiplier.
    int n = this.namespace.hashCode();
    n = n * 31 + this.source.hashCode();
    return n * 31 + Long.hashCode(this.epoch);
  }

  @Override
  public final String toString() {
    return "Context(namespace=" + this.namespace + ", source=" + this.source + ", epoch=" + this.epoch + ")";
  }
}
