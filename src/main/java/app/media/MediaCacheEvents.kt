package app.media

import android.os.Handler
import android.os.Looper
import coil.Coil
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * Tells that the media caches were cleared: the decoded images in coil's memory cache go too, and
 * every live view listener hears it on the main thread (once per pending dispatch).
 */
object MediaCacheEvents {
    @JvmField val clearedCount = AtomicLong()

    @JvmStatic
    fun notifyCleared() {
        clearedCount.incrementAndGet()
        MediaManager.appContext?.let { Coil.imageLoader(it).memoryCache?.clear() }
        val registry = MediaManager.listenerRegistry
        if (!registry.dispatchPending.compareAndSet(false, true)) return
        Handler(Looper.getMainLooper()).post {
            registry.dispatchPending.set(false)
            val listeners = synchronized(registry.lock) {
                registry.references.removeAll { (it as WeakReference<*>).get() == null }
                registry.references.mapNotNull { (it as WeakReference<*>).get() as? MediaListener }
            }
            listeners.forEach { it.onMediaCleared() }
        }
    }
}
