/*
 * Immutable value tying a Bitmap to a namespace and key, with its animationCost; equality and hash
 * use all four fields.
 */
package app.media;

import android.graphics.Bitmap;

public final class StandardMediaPoster {
    public final String namespace;
    public final String key;
    public final Bitmap bitmap;
    public final long animationCost;
    
    public StandardMediaPoster(final String namespace, final String key, final Bitmap bitmap, final long animationCost) {
        super();
        this.namespace = namespace;
        this.key = key;
        this.bitmap = bitmap;
        this.animationCost = animationCost;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof StandardMediaPoster)) return false;
        final StandardMediaPoster obj = (StandardMediaPoster)other;
        if (!app.runtime.Intrinsics.areEqual(this.namespace, obj.namespace)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.key, obj.key)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.bitmap, obj.bitmap)) return false;
        return this.animationCost == obj.animationCost;
    }
    
    @Override
    public final int hashCode() {
        // Folds namespace, key, bitmap, then cost with multiplier 31: hashes 1, 2, 3 and cost 4
        // give ((31 + 2) * 31 + 3) * 31 + 4 = 31810; all three references must be non-null.
        return Long.hashCode(this.animationCost) + (31 * (this.bitmap.hashCode() + (31 * this.namespace.hashCode() + this.key.hashCode()) * 31));
    }
    
    @Override
    public final String toString() {
        return "StandardMediaPoster(namespace=" + this.namespace + ", key=" + this.key + ", bitmap=" + this.bitmap + ", animationCost=" + this.animationCost + ")";
    }
}
