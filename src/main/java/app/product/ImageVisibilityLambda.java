/*
 * One class holds two unrelated one-argument functions, picked by variant. Variant 0 sets
 * crossfade and one drawable as both placeholder and error on an image request builder. Any other
 * variant tests a string with parseSafeUri.
 */
package app.product;

public final class ImageVisibilityLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final ImageVisibilityLambda loadImage = new ImageVisibilityLambda(1, 0);
    public static final ImageVisibilityLambda isValidUrl = new ImageVisibilityLambda(1, 1);
    public final int variant;

    public ImageVisibilityLambda(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0:
                coil.request.ImageRequest.Builder imageRequestBuilder = (coil.request.ImageRequest.Builder) obj;
                app.runtime.Intrinsics.checkNotNullParameter("$this$loadWhenVisible", imageRequestBuilder);
                imageRequestBuilder.crossfade(true);
                imageRequestBuilder.placeholder(2131165328);
                imageRequestBuilder.error(2131165328);
                return kotlin.Unit.INSTANCE;
            default:
                String url = (String) obj;
                app.runtime.Intrinsics.checkNotNullParameter("it", url);
                // The string is not trimmed here, so leading spaces end up in the scheme and fail
                // the http/https check, unlike openExternalUrl, which trims first.
                return Boolean.valueOf(ProductClickNavigator.parseSafeUri(url) != null);
        }
    }
}
