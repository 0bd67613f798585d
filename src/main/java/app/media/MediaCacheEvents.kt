package app.media

import coil.Coil

/** Tells that the media caches were cleared: the decoded images in coil's memory cache go too. */
object MediaCacheEvents {
    @JvmStatic
    fun notifyCleared() {
        MediaManager.appContext?.let { Coil.imageLoader(it).memoryCache?.clear() }
    }
}
