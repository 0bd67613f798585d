package app.product;

public final class ImageVisibilityLambda extends I2.j implements H2.l_2 {
    /**
     * Shared instances. The second number chooses the branch taken in invoke.
     */
    public static final ImageVisibilityLambda loadImage = new ImageVisibilityLambda(1, 0);
    public static final ImageVisibilityLambda isValidUrl = new ImageVisibilityLambda(1, 1);
    public final int variant;

    public ImageVisibilityLambda(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 configures an image request, and any other variant checks a URL string.
        switch (variant) {
            case 0:
                c1.i imageRequestBuilder = (c1.i) obj;
                app.runtime.Intrinsics.checkNotNullParameter("$this$loadWhenVisible", imageRequestBuilder);
                imageRequestBuilder.b(true);
                imageRequestBuilder.d(2131165328);
                imageRequestBuilder.c(2131165328);
                return t2.l_2.a;
            default:
                String url = (String) obj;
                app.runtime.Intrinsics.checkNotNullParameter("it", url);
                // True only for URLs that pass every scheme and host check in parseSafeUri.
                return Boolean.valueOf(ProductClickNavigator.parseSafeUri(url) != null);
        }
    }
}
