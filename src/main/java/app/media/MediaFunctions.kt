package app.media

import java.lang.ref.WeakReference

/** Shared small functions of the media listeners. */
object MediaFunctions {
    /** True for a weak reference whose listener is gone. */
    @JvmField
    val CLEARED_REFERENCE: (WeakReference<*>) -> Boolean = { it.get() == null }
}
