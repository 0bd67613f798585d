/*
 * Coil decoder factory that handles only sources whose metadata is an ImageMetadata. It picks a
 * platform decoder by API level and wraps it in ImageDecoderWrapper. Each call also stores the
 * image loader's memory cache in PosterCache.cacheRef as a weak reference.
 */
package app.media;

import android.os.Build;

import java.lang.ref.WeakReference;

import okio.BufferedSource;

public final class DecoderFactory implements coil.decode.Decoder.Factory {

    /**
     * Shared fallback for plain bitmaps, allowing at most 4 parallel decodes and applying EXIF
     * orientation in Coil's performance mode.
     */
    public final coil.decode.BitmapFactoryDecoder.Factory fallbackDecoder = new coil.decode.BitmapFactoryDecoder.Factory(4, coil.decode.ExifOrientationPolicy.RESPECT_PERFORMANCE);

    @Override
    public final coil.decode.Decoder create(coil.fetch.SourceResult imageResult, coil.request.Options options, coil.ImageLoader imageLoader) {
        app.runtime.Intrinsics.checkNotNullParameter("result", imageResult);
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        app.runtime.Intrinsics.checkNotNullParameter("imageLoader", imageLoader);
        coil.decode.ImageSource source = imageResult.getSource();
        coil.decode.ImageSource.Metadata metadata = source.getMetadata();
        ImageMetadata namespacedDescriptorKey = null;
        if (metadata instanceof ImageMetadata) {
            namespacedDescriptorKey = (ImageMetadata) metadata;
        }
        // Returning null tells Coil this factory cannot decode the source, so other registered
        // factories get the chance.
        if (namespacedDescriptorKey == null) {
            return null;
        }
        coil.memory.MemoryCache memoryCache = imageLoader.getMemoryCache();
        if (memoryCache != null) {
            // The reference is weak so it does not keep the cache alive, and each call overwrites
            // the previous one.
            PosterCache.cacheRef = new WeakReference<>(memoryCache);
        }
        int i = Build.VERSION.SDK_INT;
        coil.decode.Decoder decoder;
        // API 28–29 use DrawableDecodeFetcher. API 30+ tries ImageDecoderDecoder and then the fallback. Lower
        // levels choose a decoder by the header bytes.
        if (28 <= i && i < 30) {
            decoder = new DrawableDecodeFetcher(imageResult, namespacedDescriptorKey, options);
        } else {
            coil.decode.BitmapFactoryDecoder.Factory bitmapDecoder = this.fallbackDecoder;
            if (i >= 30) {
                // The ImageDecoder factory may decline the source and return null, in which case
                // the bitmap fallback takes it.
                decoder = new coil.decode.ImageDecoderDecoder.Factory().create(imageResult, options, imageLoader);
                if (decoder == null) {
                    decoder = bitmapDecoder.create(imageResult, options, imageLoader);
                }
            } else {
                coil.decode.Decoder headerDecoder = null;
                BufferedSource bufferedSource = source.source();
                // A GIF header selects GifDecoder with a minimum frame delay enforced; any other
                // format goes to the bitmap fallback.
                if (coil.decode.GifDecodeUtils.isGif(coil.decode.DecodeUtils.INSTANCE, bufferedSource)) {
                    headerDecoder = new coil.decode.GifDecoder(source, options, true);
                }
                if (headerDecoder != null) {
                    decoder = headerDecoder;
                } else {
                    decoder = bitmapDecoder.create(imageResult, options, imageLoader);
                }
            }
        }
        return new ImageDecoderWrapper(namespacedDescriptorKey, options, decoder, imageResult);
    }
}
