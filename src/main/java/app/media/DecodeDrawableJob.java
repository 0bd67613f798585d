package app.media;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Reads the whole source into memory, checks it against the byte budget, and decodes it with
 * ImageDecoder.
 */
public final class DecodeDrawableJob extends z2.i implements H2.p_2 {
    public final DrawableDecodeFetcher fetcher;

    public DecodeDrawableJob(DrawableDecodeFetcher fetcher, x2.d_2 continuation) {
        super(2, continuation);
        this.fetcher = fetcher;
    }

    @Override
    public final x2.d_2 create(Object obj, x2.d_2 continuation) {
        return new DecodeDrawableJob(this.fetcher, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DecodeDrawableJob) create((S2.z_2) obj, (x2.d_2) obj2)).invokeSuspend(t2.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            u2.w_2.J(obj);
            S2.C_2.i(getContext());
            DrawableDecodeFetcher drawableDecodeFetcher = this.fetcher;
            W0.m_2 imageResult = drawableDecodeFetcher.sourceResult;
            W0.m_2 imageResult2 = drawableDecodeFetcher.sourceResult;
            // The array length is checked against maxDecodeBytes before any decoding starts.
            byte[] bytes = imageResult.a.d().readByteArray();
            // Animated drawables keep reading from the buffer, so it is only wiped otherwise.
            boolean bytesRetained = false;
            try {
                Set set = ImageValidation.allowedMimeTypes;
                ImageValidation.checkSizeBudget(bytes.length, drawableDecodeFetcher.descriptorKey.settings.limits.maxDecodeBytes);
                I2.l_2 booleanRef = new I2.l_2();
                // The decoder gets a read-only view of the array, so decoding cannot write into
                // it. The header listener reports into booleanRef.
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes).asReadOnlyBuffer()), new ImageHeaderListener(drawableDecodeFetcher, booleanRef));
                app.runtime.Intrinsics.checkNotNullExpressionValue("decodeDrawable(...)", drawable);
                S2.C_2.i(getContext());
                // Only an Animatable that is not a BitmapDrawable hands its bytes to
                // DrawableWrapper, which then holds them.
                if (drawable instanceof Animatable && !(drawable instanceof BitmapDrawable)) {
                    bytesRetained = true;
                    drawable = new DrawableWrapper(drawable, bytes);
                }
                return new T0.i(drawable, booleanRef.b);
            } finally {
                if (!bytesRetained) {
                    u2.j.B(bytes);
                }
                // The source result is closed on every path, including when decoding throws.
                imageResult2.a.close();
            }
        } catch (Throwable thrown) {
            // Checked exceptions from decoding are rethrown unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
