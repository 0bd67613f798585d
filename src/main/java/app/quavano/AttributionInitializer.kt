package app.quavano

import android.content.Context
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/** Creates and starts the process's click outbox (StartupInitializer) and publishes it. */
object AttributionInitializer {
    @JvmField
    @Volatile
    var sharedInstance: QuavaNo? = null

    /** Clicks captured before the outbox existed. */
    @JvmField
    val pendingCount = AtomicLong()

    /** Set once CLICK_CAPTURE_NOT_INITIALIZED has been logged. */
    @JvmField
    val initialized = AtomicBoolean()

    @Synchronized
    fun initialize(context: Context, repository: InstallAttributionRepository) {
        if (sharedInstance != null) return
        sharedInstance = QuavaNo(context, repository).also { it.start() }
    }

    /** True when no click is left to deliver (ClickUploadWorker). */
    suspend fun isAttributionReady(): Boolean = sharedInstance?.check() ?: false
}
