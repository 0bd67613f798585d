package app.media;

import android.os.Build;

import java.lang.ref.WeakReference;

import okio.BufferedSource;

/**
 * Handles only results whose source metadata is a NamespacedDescriptorKey. It returns null for
 * anything else.
 */
public final class DecoderFactory implements T0.j {

    public final T0.d_2 fallbackDecoder = new T0.d_2(4, T0.n_2.RESPECT_PERFORMANCE);

    @Override
    public final T0.k_2 a(W0.m_2 imageResult, c1.o_2 options, S0.g_2 imageLoader) {
        app.runtime.Intrinsics.checkNotNullParameter("result", imageResult);
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        app.runtime.Intrinsics.checkNotNullParameter("imageLoader", imageLoader);
        T0.C_2 source = imageResult.a;
        a.a_2 metadata = source.c();
        NamespacedDescriptorKey namespacedDescriptorKey = null;
        if (metadata instanceof NamespacedDescriptorKey) {
            namespacedDescriptorKey = (NamespacedDescriptorKey) metadata;
        }
        if (namespacedDescriptorKey == null) {
            return null;
        }
        a1.d_2 memoryCache = (a1.d_2) ((S0.m_2) imageLoader).c.getValue();
        if (memoryCache != null) {
            // Held weakly so PosterCache does not keep the memory cache alive.
            PosterCache.cacheRef = new WeakReference<>(memoryCache);
        }
        int i = Build.VERSION.SDK_INT;
        T0.k_2 decoder;
        // API 28–29 use DrawableDecodeFetcher. API 30+ tries T0.x_2 and then the fallback. Lower
        // levels choose a decoder by the header bytes.
        if (28 <= i && i < 30) {
            decoder = new DrawableDecodeFetcher(imageResult, namespacedDescriptorKey, options);
        } else {
            T0.d_2 bitmapDecoder = this.fallbackDecoder;
            if (i >= 30) {
                decoder = new T0.x_2().a(imageResult, options, imageLoader);
                if (decoder == null) {
                    decoder = bitmapDecoder.a(imageResult, options, imageLoader);
                }
            } else {
                T0.u_2 headerDecoder = null;
                BufferedSource bufferedSource = source.d();
                // rangeEquals only peeks, so the source stays unread for the chosen decoder.
                if (bufferedSource.rangeEquals(0L, T0.s_2.b) || bufferedSource.rangeEquals(0L, T0.s_2.a)) {
                    headerDecoder = new T0.u_2(source, options, true);
                }
                if (headerDecoder != null) {
                    decoder = headerDecoder;
                } else {
                    decoder = bitmapDecoder.a(imageResult, options, imageLoader);
                }
            }
        }
        // Every decoder chosen here is wrapped with the key.
        return new ImageDecoderWrapper(namespacedDescriptorKey, options, decoder, imageResult);
    }
}
