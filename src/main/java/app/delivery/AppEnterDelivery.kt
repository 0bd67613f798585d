/*
 * Holds one process-wide AppEnterOutbox and starts its background work only once. start builds the
 * outbox, launches its network monitor, resume and retry coroutines on the outbox's own scope, and
 * then publishes it for awaitDrained.
 */
package app.delivery

import android.content.Context
import app.overlay.AppEnterOutbox
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object AppEnterDelivery {
    @JvmField
    @Volatile
    var delivery: AppEnterOutbox? = null

    @Synchronized
    fun start(
        context: Context,
        repository: InstallAttributionRepository
    ) {
        // Later calls return here, and @Synchronized keeps two racing callers from creating two
        // outboxes.
        if (delivery != null) {
            return
        }
        val created = AppEnterOutbox(context.applicationContext, repository)
        @Suppress("UNCHECKED_CAST")
        created.scope.launch(block = NetworkMonitorStarter(created, null) as suspend CoroutineScope.() -> Unit)
        created.scope.launch { resumeDeliveryCoroutine(created) }
        created.scope.launch { deliveryRetryCoroutine(this, created) }
        delivery = created
    }

    suspend fun awaitDrained(): Boolean {
        return delivery?.waitAndCheck() ?: false
    }
}
