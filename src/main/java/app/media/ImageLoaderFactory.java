/*
 * Fetcher factory that turns EncryptedCoilData into a RequestContext fetcher carrying the request
 * options.
 */
package app.media;

import app.fetch.RequestContext;

public final class ImageLoaderFactory implements coil.fetch.Fetcher.Factory {
    @Override
    public final coil.fetch.Fetcher create(Object obj, coil.request.Options options, coil.ImageLoader imageLoader) {
        // Any other data type makes this cast throw ClassCastException. The imageLoader argument
        // is checked but not used.
        EncryptedCoilData encryptedCoilData = (EncryptedCoilData) obj;
        app.runtime.Intrinsics.checkNotNullParameter("options", options);
        app.runtime.Intrinsics.checkNotNullParameter("imageLoader", imageLoader);
        return new RequestContext(encryptedCoilData, options);
    }
}
