package util

import android.graphics.drawable.Drawable
import coil.drawable.CrossfadeDrawable

/** The drawable a view really shows: a finished crossfade is looked through to its end drawable. */
object Drawables {
    @JvmStatic
    fun unwrap(drawable: Drawable?): Drawable? = if (drawable is CrossfadeDrawable) unwrap(drawable.end) else drawable
}
