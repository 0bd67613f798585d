/*
 * A Kotlin one-argument lambda that sets up a Coil ImageRequest.Builder: crossfade is turned on,
 * and the same drawable is used as placeholder and error image. Both shared instances configure
 * the load the same way, because both mode branches set the same options.
 */
package app.home;

import coil.request.ImageRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.runtime.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Image load options for the banner ({@link #centerCropConfig}) and item cover ({@link #thumbnailConfig}) images. */
public final class ImageLoadAction
    extends Lambda implements Function1 {
  public static final ImageLoadAction centerCropConfig = new ImageLoadAction(1, 0);
  public static final ImageLoadAction thumbnailConfig = new ImageLoadAction(1, 1);

  public final int mode;

  public ImageLoadAction(int arity, int mode) {
    // Arity 1 tells the Kotlin Lambda base class that invoke takes one argument.
    super(arity);
    this.mode = mode;
  }

  @Override
  public final Object invoke(Object loader) {
    // The argument must be an ImageRequest.Builder; anything else throws ClassCastException.
    ImageRequest.Builder loader2 = (ImageRequest.Builder) loader;
    switch (this.mode) {
      case 0:
        Intrinsics.checkNotNullParameter("$this$loadWhenVisible", loader2);
        loader2.crossfade(true);
        loader2.placeholder(2131165328);
        loader2.error(2131165328);
        return Unit.INSTANCE;
      default:
        Intrinsics.checkNotNullParameter("$this$loadWhenVisible", loader2);
        loader2.crossfade(true);
        loader2.placeholder(2131165328);
        loader2.error(2131165328);
        return Unit.INSTANCE;
    }
  }
}
