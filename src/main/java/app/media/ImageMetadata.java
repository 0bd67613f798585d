/*
 * Coil ImageSource metadata carrying the namespace, variant descriptor, width, height and a scaled
 * flag; namespace and descriptor must be non-null, while the sizes and flag are stored unchecked.
 */
package app.media;

import app.media.envelope.VariantMetadata;
import app.runtime.Intrinsics;

public final class ImageMetadata extends coil.decode.ImageSource.Metadata {
    public final VariantMetadata descriptor;
    public final int height;
    public final String namespace;
    public final int width;
    public final boolean scaled;

    public ImageMetadata(String str, VariantMetadata b_2Var, int width, int height, boolean z10) {
        Intrinsics.checkNotNullParameter("namespace", str);
        Intrinsics.checkNotNullParameter("descriptor", b_2Var);
        this.namespace = str;
        this.descriptor = b_2Var;
        this.width = width;
        this.height = height;
        this.scaled = z10;
    }

}
