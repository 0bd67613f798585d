package app.media;

public final class DrawableDecodeFetcher implements T0.k_2 {
    public final W0.m_2 sourceResult;
    public final NamespacedDescriptorKey descriptorKey;
    public final c1.o_2 options;

    public DrawableDecodeFetcher(W0.m_2 sourceResult, NamespacedDescriptorKey namespacedDescriptorKey, c1.o_2 options) {
        app.runtime.Intrinsics.checkNotNullParameter("result", sourceResult);
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        this.sourceResult = sourceResult;
        this.descriptorKey = namespacedDescriptorKey;
        this.options = options;
    }

    @Override
    public final Object a(x2.d_2 continuation) {
        // Decoding is delegated to a new DecodeDrawableJob, which reads sourceResult and closes it
        // when done.
        return S2.C_2.F(S2.K_2.b, new DecodeDrawableJob(this, null), continuation);
    }
}
