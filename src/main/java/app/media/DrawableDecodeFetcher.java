/*
 * Decoder that holds a source result, its ImageMetadata and the request options, and runs the
 * actual decode as a DecodeDrawableJob on the IO dispatcher. decode suspends until that job
 * returns a DecodeResult or throws.
 */
package app.media;

public final class DrawableDecodeFetcher implements coil.decode.Decoder {
    public final coil.fetch.SourceResult sourceResult;
    public final ImageMetadata descriptorKey;
    public final coil.request.Options options;

    public DrawableDecodeFetcher(coil.fetch.SourceResult sourceResult, ImageMetadata namespacedDescriptorKey, coil.request.Options options) {
        app.runtime.Intrinsics.checkNotNullParameter("result", sourceResult);
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        this.sourceResult = sourceResult;
        this.descriptorKey = namespacedDescriptorKey;
        this.options = options;
    }

    @Override
    public final Object decode(kotlin.coroutines.Continuation continuation) {
        // The job starts with a null continuation; withContext supplies the real one when it calls
        // create.
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new DecodeDrawableJob(this, null), continuation);
    }
}
