/*
 * Decodes a fetched image source into a drawable on the coroutine that DrawableDecodeFetcher
 * starts. invokeSuspend reads the whole source into memory and checks the length against the
 * descriptor's plaintext byte budget. It then decodes with ImageDecoder, passing an
 * ImageHeaderListener that may set a flag, and returns a DecodeResult carrying that flag. The byte
 * array is zeroed afterwards unless an animated drawable keeps it inside a DrawableWrapper. The
 * source is closed after a failed read and after the decode attempt.
 */
package app.media;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

public final class DecodeDrawableJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DrawableDecodeFetcher fetcher;

    public DecodeDrawableJob(DrawableDecodeFetcher fetcher, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fetcher = fetcher;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DecodeDrawableJob(this.fetcher, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DecodeDrawableJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.ResultKt.throwOnFailure(obj);
            // Throws if the job was cancelled, so a cancelled decode does no read.
            kotlinx.coroutines.JobKt.ensureActive(getContext());
            DrawableDecodeFetcher drawableDecodeFetcher = this.fetcher;
            coil.fetch.SourceResult imageResult = drawableDecodeFetcher.sourceResult;
            byte[] bytes;
            try {
                bytes = imageResult.getSource().source().readByteArray();
            } catch (Throwable readFailure) {
                // The outer finally is not yet in effect when the read fails, so the source is
                // closed here before rethrowing.
                imageResult.getSource().close();
                throw readFailure;
            }
            // Animated drawables keep reading from the buffer, so it is only wiped otherwise.
            boolean bytesRetained = false;
            try {
                // Checks the read length before decoding against the variant's plaintextBytes
                // limit. A failure still reaches the finally below, which zeroes the bytes and
                // closes the source.
                ImageValidation.checkSizeBudget(bytes.length, drawableDecodeFetcher.descriptorKey.descriptor.variant.plaintextBytes);
                kotlin.jvm.internal.Ref.BooleanRef booleanRef = new kotlin.jvm.internal.Ref.BooleanRef();
                // The decoder reads a read-only view of the same array, so no second copy is made
                // and the decoder cannot write into it.
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes).asReadOnlyBuffer()), new ImageHeaderListener(drawableDecodeFetcher, booleanRef));
                app.runtime.Intrinsics.checkNotNullExpressionValue("decodeDrawable(...)", drawable);
                // Cancellation is checked again after the decode, before any result is built.
                kotlinx.coroutines.JobKt.ensureActive(getContext());
                // Only an Animatable that is not a BitmapDrawable takes the bytes with it; every
                // other result has them zeroed in the finally block.
                if (drawable instanceof Animatable && !(drawable instanceof BitmapDrawable)) {
                    bytesRetained = true;
                    drawable = new DrawableWrapper(drawable, bytes);
                }
                // booleanRef.element holds whatever the header listener set during decode, or
                // false if it set nothing.
                return new coil.decode.DecodeResult(drawable, booleanRef.element);
            } finally {
                if (!bytesRetained) {
                    java.util.Arrays.fill(bytes, (byte) 0);
                }
                imageResult.getSource().close();
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
