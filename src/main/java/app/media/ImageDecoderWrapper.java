package app.media;

import kotlin.coroutines.Continuation;

/**
 * Decoder that runs the delegate through ScopeLaunchContinuation, together with the source key,
 * the options and the image result.
 */
public final class ImageDecoderWrapper implements T0.k_2 {

    public final c1.o_2 options;

    public final NamespacedDescriptorKey source;

    public final W0.m_2 result;

    public final T0.k_2 delegate;

    public ImageDecoderWrapper(NamespacedDescriptorKey namespacedDescriptorKey, c1.o_2 options, T0.k_2 decoder, W0.m_2 imageResult) {
        this.source = namespacedDescriptorKey;
        this.options = options;
        this.delegate = decoder;
        this.result = imageResult;
    }

    @Override
    public final Object a(Continuation continuation) {
        return S2.C_2.F(S2.K_2.b, new ScopeLaunchContinuation(this.source, this.options, this.delegate, this.result, null), continuation);
    }
}
