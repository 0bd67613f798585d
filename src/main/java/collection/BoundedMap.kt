package collection

import app.quavano.ClickDeliveryResult
import kotlinx.coroutines.CompletableDeferred

/**
 * The click outbox's waiting results (QuavaNo.lock): click id to the deferred its navigation job
 * awaits, at most capacity of them. Guarded by synchronizing on this object.
 */
class BoundedMap(@JvmField val capacity: Int) {
    @JvmField
    val entries = LinkedHashMap<String, CompletableDeferred<ClickDeliveryResult>>()

    /** Hands a delivery result to the job waiting for that click, if any. */
    fun dispatch(eventId: String, result: ClickDeliveryResult) {
        synchronized(this) { entries.remove(eventId) }?.complete(result)
    }
}
