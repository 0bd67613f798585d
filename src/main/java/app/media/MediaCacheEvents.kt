package app.media

import coil.Coil
import java.util.concurrent.atomic.AtomicLong

/** Tells that the media caches were cleared: the decoded images in coil's memory cache go too. */
object MediaCacheEvents {
    @JvmField val clearedCount = AtomicLong()

    @JvmStatic
    fun notifyCleared() {
        clearedCount.incrementAndGet()
        MediaManager.appContext?.let { Coil.imageLoader(it).memoryCache?.clear() }
    }
}
