/*
 * Coil decoder that holds the chosen delegate decoder with its metadata, options and source
 * result. On decode it switches to the IO dispatcher and runs ScopeLaunchContinuation with them.
 * The caller suspends until that block finishes and receives whatever it returns.
 */
package app.media;

import kotlin.coroutines.Continuation;

public final class ImageDecoderWrapper implements coil.decode.Decoder {

    public final coil.request.Options options;

    public final ImageMetadata source;

    public final coil.fetch.SourceResult result;

    public final coil.decode.Decoder delegate;

    public ImageDecoderWrapper(ImageMetadata namespacedDescriptorKey, coil.request.Options options, coil.decode.Decoder decoder, coil.fetch.SourceResult imageResult) {
        this.source = namespacedDescriptorKey;
        this.options = options;
        this.delegate = decoder;
        this.result = imageResult;
    }

    @Override
    public final Object decode(Continuation continuation) {
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new ScopeLaunchContinuation(this.source, this.options, this.delegate, this.result, null), continuation);
    }
}
