package app.anim

import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import androidx.annotation.RequiresApi

/** Prepares an animated tab icon to loop for as long as it shows. */
object AnimatedDrawableCompat {
    @RequiresApi(Build.VERSION_CODES.P)
    fun prepare(drawable: AnimatedImageDrawable) {
        drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
    }
}
