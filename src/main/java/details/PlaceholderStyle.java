package details;

import coil.request.ImageRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Image request options of the detail screen: the hero image shows the plain placeholder. */
public enum PlaceholderStyle implements Function1<ImageRequest.Builder, Unit> {
    HERO;

    @Override
    public Unit invoke(ImageRequest.Builder builder) {
        builder.crossfade(true);
        builder.placeholder(2131165328);
        builder.error(2131165328);
        return Unit.INSTANCE;
    }
}
