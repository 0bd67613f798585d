/*
 * ImageDecoder partial-image listener that returns false, so an incomplete or corrupt image fails
 * the decode instead of yielding a partial result.
 */
package app.media;

import android.graphics.ImageDecoder;

public final class PartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override
    public final boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
        return false;
    }
}
