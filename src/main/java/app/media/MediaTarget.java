/*
 * A closed set of media sources. resolve turns each into what a loader receives: a URL string, a
 * new EncryptedCoilData for encrypted media, the pending target itself, or null when there is no
 * target.
 */
package app.media;

public abstract class MediaTarget {
    public final Object resolve() {
        if (this instanceof LegacyTarget) {
            return ((LegacyTarget) this).url;
        }
        if (this instanceof EncryptedMedia) {
            return new EncryptedCoilData(((EncryptedMedia) this).descriptor);
        }
        if (this instanceof PendingTarget) {
            return this;
        }
        if (equals(NoTarget.none)) {
            return null;
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
