/*
 * Holds the shared state of a click outbox and starts its coroutines. drainOutbox copies clicks
 * from pending into the store, completes each click's result once it is saved, and signals the
 * worker. The worker loop then delivers stored rows through sender. results gates the whole flow:
 * draining, delivery and check() all await it, and the worker completes it
 * after the first successful recoverInFlight. flushSignal wakes the worker and retrySignal wakes the
 * drainer; both channels are conflated, so repeated sends before a receive collapse into one.
 */
package app.quavano

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import app.media.SparseBitSet
import app.outbox.OutboxHub
import app.delivery.NetworkStateCallback
import app.state.NetworkState
import collection.BoundedMap
import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareResult
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public class QuavaNo(context: Context, @JvmField val attributionRepository: InstallAttributionRepository) {
    @JvmField val context: Context = context.applicationContext
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; all work runs
     * on the IO dispatcher.
     */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val store: QuavaNoDatabase = QuavaNoDatabase(this.context)
    internal val results: CompletableDeferred<Unit> = CompletableDeferred()
    public val flushSignal: Channel<Unit> = Channel(Channel.CONFLATED)
    @JvmField val retrySignal: Channel<Unit> = Channel(Channel.CONFLATED)
    /**
     * Access is guarded by synchronizing on this object. Its onReservationDropped is a LinkedHashMap
     * from click id to QuavaNoState, so iteration follows insertion order; mediaEntryCache is the
     * next click id.
     */
    @JvmField val pending = SparseBitSet(1)
    @JvmField val acceptedCount = AtomicLong()
    internal val persistedCount = AtomicLong()
    @JvmField val waitingCount = AtomicLong()
    @JvmField val lastFlushTime = AtomicLong()
    internal val storageFailures = AtomicLong()
    @JvmField val flushing = AtomicBoolean()
    @JvmField val sending = AtomicBoolean()
    internal val retryLogged = AtomicBoolean()
    @JvmField val lock = BoundedMap(128)
    internal val sender = OutboxHub(
        store,
        attributionRepository::readQuavaNoContext,
        attributionRepository::sendQuavaNoEvent,
        attributionRepository::recoverQuavaNoClaim,
    )
    /**
     * Carries the store as its value so the worker can shift due times after a delivery error; the
     * flag marks that this shift is still owed.
     */
    internal val networkState = NetworkState().also { it.value = store }

    @Suppress("UNCHECKED_CAST")
    suspend fun drainOutbox() {
        results.await()
        var backoff = 0
        while (scope.isActive) {
            // Copying under the lock lets the loop run the slow store inserts without holding it.
            val snapshot = synchronized(pending) {
                (pending.onReservationDropped as LinkedHashMap<Long, QuavaNoState>).toList()
            }
            // streak starts from the last backoff, so consecutive failing passes wait 1s, then 2s,
            // then 5s each time after that; any successful insert resets streak to 0.
            var streak = backoff
            var failed = false
            for ((id, entry) in snapshot) {
                // When the event reference returns null, the entry is skipped and left in pending.
                val event = entry.pending.get() as QuavaNoEvent? ?: continue
                try {
                    // An entry is removed from pending only after its insert succeeds, so a failed
                    // insert keeps it for the next pass.
                    store.insertEvent(event)
                    synchronized(pending) {
                        (pending.onReservationDropped as LinkedHashMap<Long, QuavaNoState>).remove(id)
                    }
                    persistedCount.incrementAndGet()
                    val accepted = acceptedCount.get()
                    val persisted = persistedCount.get()
                    val waiting = synchronized(pending) {
                        (pending.onReservationDropped as LinkedHashMap<Long, QuavaNoState>).size
                    }
                    Log.i("QuavaNo", "CLICK_QUEUE accepted=$accepted persisted=$persisted waiting=$waiting")
                    flushing.set(false)
                    retryLogged.set(false)
                    streak = 0
                    // The caller's result reports the click as saved and waiting for later
                    // delivery, and it carries the event id.
                    (entry.service as CompletableDeferred<ClickPrepareResult>).complete(
                        ClickPrepareResult(false, "", "", "点击已保存，等待补报", true, event.eventId)
                    )
                    // Wakes the worker so it delivers the new row.
                    flushSignal.trySend(Unit)
                    QuavaNoScheduler.enqueueUpload(context)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    storageFailures.incrementAndGet()
                    if (retryLogged.compareAndSet(false, true)) Log.e("QuavaNo", "CLICK_STORAGE_RETRY_RETAINED")
                    failed = true
                    break
                }
            }
            // A failure stops the pass at the failing entry; the entries after it wait until the
            // backoff ends and the next pass runs.
            if (failed) {
                // 连续失败时依次等待 1s、2s、5s
                backoff = minOf(streak + 1, 3)
                delay(when (backoff) {
                    1 -> 1_000L
                    2 -> 2_000L
                    else -> 5_000L
                })
                continue
            }
            // After a clean pass the loop suspends until retrySignal is sent, then drains again
            // with backoff reset.
            retrySignal.receive()
            backoff = 0
        }
    }

    /**
     * Returns true once no active or sending row remains. It returns false after 45 seconds, or
     * earlier when the next due row is further away than that.
     */
    public suspend fun check(): Boolean =
        withTimeoutOrNull(45_000L) { OutboxPendingCheck(this@QuavaNo).check() } ?: false

    public fun start() {
        (this.context as? Application)?.registerActivityLifecycleCallbacks(ActivityLifecycleObserver(this))
        try {
            val cm = this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.let {
                // The callback's initial state reflects whether a default network is active at
                // registration.
                val state = app.network.NetworkState(it.activeNetwork != null)
                it.registerDefaultNetworkCallback(NetworkStateCallback(this, state))
            }
        } catch (e: Throwable) {
            // 注册失败时忽略
        }
        // Initialisation, draining and the worker loop run concurrently; draining and delivery
        // each wait on results before doing work.
        scope.launch(block = ScheduleUploadAction(this, null) as suspend CoroutineScope.() -> Unit)
        scope.launch { OutboxDrainTask(this@QuavaNo).run() }
        scope.launch(block = OutboxWorkerLoop(this)::run)
    }
}
