package app.media

import android.content.Context
import coil.Coil
import coil.ImageLoader
import coil.fetch.Fetcher
import coil.key.Keyer

/**
 * The app's coil ImageLoader: plain URLs load as coil loads them; encrypted media
 * ([EncryptedCoilData]) go through the app's interceptor (the identity), fetcher, keyer and decoder.
 */
object MediaImageLoader {
    @Volatile
    private var installed = false

    /** Makes the app's loader the one coil hands out (once per process). */
    @JvmStatic
    fun install(context: Context) {
        if (installed) return
        installed = true
        val app = context.applicationContext
        MediaManager.setupAttribution(app)
        app.registerComponentCallbacks(MediaMemoryMonitor.INSTANCE)
        app.registerComponentCallbacks(ComponentMemoryTrimmer.INSTANCE)
        Coil.setImageLoader {
            ImageLoader.Builder(app)
                .components {
                    @Suppress("UNCHECKED_CAST")
                    add(ImageLoaderFactory() as Fetcher.Factory<EncryptedCoilData>, EncryptedCoilData::class.java)
                    @Suppress("UNCHECKED_CAST")
                    add(MediaIdentityResolver() as Keyer<EncryptedCoilData>, EncryptedCoilData::class.java)
                    add(DecoderFactory())
                    add(MediaFetchInterceptor())
                }
                .build()
        }
    }
}
