/*
 * Wraps one VariantMetadata descriptor and delegates equals and hashCode to it, so two instances
 * are equal exactly when their descriptors are; a null descriptor is rejected at construction.
 */
package app.media;

import app.media.envelope.VariantMetadata;
import app.runtime.Intrinsics;

public final class EncryptedCoilData {
    public final VariantMetadata descriptor;

    public EncryptedCoilData(VariantMetadata vVariantMetadata) {
        Intrinsics.checkNotNullParameter("descriptor", vVariantMetadata);
        this.descriptor = vVariantMetadata;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncryptedCoilData)) {
            return false;
        }
        return Intrinsics.areEqual(this.descriptor, ((EncryptedCoilData) obj).descriptor);
    }

    public final int hashCode() {
        return this.descriptor.hashCode();
    }

    public final String toString() {
        return "EncryptedCoilData(descriptor=" + this.descriptor + ")";
    }
}
