package app.media;

public final class ImageLoaderFactory implements W0.f_2 {
    @Override
    public final W0.g_2 a(Object obj, c1.o_2 options, S0.g_2 imageLoader) {
        // Every source is cast to EncryptedCoilData; any other type throws ClassCastException.
        EncryptedCoilData encryptedCoilData = (EncryptedCoilData) obj;
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        app.runtime.Intrinsics.checkNotNullParameter("imageLoader", imageLoader);
        return new W0.c_2(encryptedCoilData, options, 3);
    }
}
