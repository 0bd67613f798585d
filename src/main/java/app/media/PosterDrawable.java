/*
 * BitmapDrawable showing the poster's bitmap while keeping the StandardMediaPoster; the bitmap is
 * read in the super call, which runs before the null check.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import app.runtime.Intrinsics;

public final class PosterDrawable extends BitmapDrawable {
    public final StandardMediaPoster poster;

    public PosterDrawable(Resources resources, StandardMediaPoster standardMediaPoster) {
        super(resources, standardMediaPoster.bitmap);
        Intrinsics.checkNotNullParameter("poster", standardMediaPoster);
        this.poster = standardMediaPoster;
    }
}
