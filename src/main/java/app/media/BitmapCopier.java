/*
 * Draws a drawable onto a canvas and then snapshots a bitmap. invoke sizes the drawable to the
 * given dimensions, draws it, and returns an immutable ARGB_8888 copy of the source bitmap. A
 * failed copy becomes a DECODE_MEMORY_BUDGET envelope error, and any throwable is rethrown
 * unchanged.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.media.envelope.EnvelopeException;

public final class BitmapCopier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Canvas canvas;
    public final Dimensions dimensions;
    public final Drawable drawable;
    public final Bitmap source;

    public BitmapCopier(Drawable drawable, Dimensions dimensions, Canvas canvas, Bitmap bitmap) {
        super(0);
        this.drawable = drawable;
        this.dimensions = dimensions;
        this.canvas = canvas;
        this.source = bitmap;
    }

    @Override
    public final Object invoke() {
        try {
            // Bounds start at the origin so the drawable covers exactly width by height pixels.
            this.drawable.setBounds(0, 0, this.dimensions.width, this.dimensions.height);
            this.drawable.draw(this.canvas);
            // Bitmap.copy returns null when the copy cannot be allocated; the false argument makes
            // the copy immutable.
            Bitmap bitmapCopy = this.source.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmapCopy == null) {
                throw new EnvelopeException("DECODE_MEMORY_BUDGET");
            }
            return bitmapCopy;
        } catch (Throwable thrown) {
            // Routed through sneakyThrow so checked exceptions leave invoke without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
