/*
 * A MediaTarget variant carrying one VariantMetadata descriptor; equality, hash and text form all
 * come from that descriptor alone.
 */
package app.media;

import app.media.envelope.VariantMetadata;

public final class EncryptedMedia extends MediaTarget {
    public final VariantMetadata descriptor;
    
    public EncryptedMedia(final VariantMetadata descriptor) {
        super();
        this.descriptor = descriptor;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof EncryptedMedia)) return false;
        final EncryptedMedia obj = (EncryptedMedia)other;
        return app.runtime.Intrinsics.areEqual(this.descriptor, obj.descriptor);
    }
    
    @Override
    public final int hashCode() {
        // Dereferences descriptor directly, so hashing needs a non-null descriptor.
        return this.descriptor.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Encrypted(descriptor=" + this.descriptor + ")";
    }
}
