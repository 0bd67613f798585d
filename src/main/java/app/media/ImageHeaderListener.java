/*
 * Configures an ImageDecoder once the image header is read. It first validates the real MIME type
 * and size against the MIME of the descriptor variant being fetched. It then derives a target size
 * from the coil request options and records in a shared BooleanRef whether the image will be
 * decoded smaller than its full size. The decoder is set to a software allocator, to premultiplied
 * or unpremultiplied alpha as the options ask, and to a PartialImageListener.
 */
package app.media;

import android.graphics.ImageDecoder;

import app.media.envelope.EnvelopeException;

import app.outbox.CommonUtils;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final DrawableDecodeFetcher delegate;
    /**
     * Shared with the code that created this listener, which reads the flag after decoding.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef sizeRequest;

    public ImageHeaderListener(DrawableDecodeFetcher drawableDecodeFetcher, kotlin.jvm.internal.Ref.BooleanRef booleanRef) {
        this.delegate = drawableDecodeFetcher;
        this.sizeRequest = booleanRef;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        try {
            checkHeader(imageDecoder, imageInfo);
        } catch (EnvelopeException e) {
            // Writing throw in front of the call tells the compiler the method ends here.
            // sneakyThrow itself never returns.
            throw sneakyThrow(e);
        }
    }

    private void checkHeader(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo) throws EnvelopeException {
        DrawableDecodeFetcher drawableDecodeFetcher = this.delegate;
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.sizeRequest;
        String str = drawableDecodeFetcher.descriptorKey.descriptor.variant.mime;
        // Runs before any decoder setting, so a rejected header throws before a target size is
        // applied.
        ImageValidation.checkDecodeFormat(str, imageInfo.getMimeType(), imageInfo.getSize().getWidth(), imageInfo.getSize().getHeight());
        int width = imageInfo.getSize().getWidth();
        int height = imageInfo.getSize().getHeight();
        coil.request.Options decodeOptions = drawableDecodeFetcher.options;
        coil.size.Dimension widthDimension = decodeOptions.getSize().getWidth();
        Integer dimension = null;
        // Only coil.size.Dimension.Pixels dimensions constrain the target size; any other kind is passed as null.
        coil.size.Dimension.Pixels pixelSize = widthDimension instanceof coil.size.Dimension.Pixels ? (coil.size.Dimension.Pixels) widthDimension : null;
        Integer valueOf = pixelSize != null ? Integer.valueOf(pixelSize.px) : null;
        coil.size.Dimension heightDimension = decodeOptions.getSize().getHeight();
        coil.size.Dimension.Pixels pixelSize2 = heightDimension instanceof coil.size.Dimension.Pixels ? (coil.size.Dimension.Pixels) heightDimension : null;
        if (pixelSize2 != null) {
            dimension = Integer.valueOf(pixelSize2.px);
        }
        // The last argument is true only for Scale.FILL; every other scale passes false.
        Dimensions iArr = CommonUtils.calculateDecodeSize(width, height, valueOf, dimension, decodeOptions.getScale() == coil.size.Scale.FILL);
        boolean z = true;
        // Records whether the image is decoded below its full size.
        booleanRef.element = iArr.width < imageInfo.getSize().getWidth() || iArr.height < imageInfo.getSize().getHeight();
        imageDecoder.setTargetSize(iArr.width, iArr.height);
        // Asks for a bitmap whose pixels live in app memory rather than a hardware bitmap.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        if (decodeOptions.getPremultipliedAlpha()) {
            z = false;
        }
        // Unpremultiplied output is required exactly when the options do not ask for premultiplied
        // alpha.
        imageDecoder.setUnpremultipliedRequired(z);
        imageDecoder.setOnPartialImageListener(new PartialImageListener());
    }

    // Rethrows checked envelope errors through the decoder's callback.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast does no check and the original exception object is
        // thrown unchanged.
        throw (T) thrown;
    }
}
