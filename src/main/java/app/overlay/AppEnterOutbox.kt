/*
 * Buffers app-enter launches in memory, stores each one as an event in a local outbox database,
 * and then wakes the sender. Launches wait in the bounded visibleRect channel. flushOutbox drains
 * it, builds each event from repository context and retries enqueue with growing delays. It then
 * signals windowLocation and schedules background work. The OutboxHub shares the same database and
 * repository callbacks. waitAndCheck bounds deadlinePollCoroutine to 45 seconds.
 */
package app.overlay

import android.content.Context
import android.util.Log
import app.delivery.AppEnterEventFactory
import app.delivery.AppEnterOutboxDb
import app.delivery.EntryLaunch
import app.delivery.deadlinePollCoroutine
import app.outbox.OutboxHub
import app.util.AppEnterUtils
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

/**
 * The app-enter outbox: the launches waiting to be stored (visibleRect), the SQLite outbox
 * (layoutParams), the sender's wake-up (windowLocation) and the sender (screenLocation). The field
 * names are those of the library class R8 merged it with (AppEnterOutboxLibraryParts.kt).
 */
class AppEnterOutbox {
    @JvmField val context: Context
    @JvmField val layoutParams: AppEnterOutboxDb
    @JvmField val visibleRect: Channel<EntryLaunch>
    @JvmField val windowLocation: Channel<Unit>
    @JvmField val screenLocation: OutboxHub
    @JvmField val scope: CoroutineScope
    @JvmField val repository: InstallAttributionRepository

    constructor(context: Context, repository: InstallAttributionRepository) {
        this.context = context
        this.repository = repository
        // SupervisorJob keeps one failing child coroutine from cancelling the scope.
        // Dispatchers.IO suits the blocking database work.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        layoutParams = AppEnterOutboxDb(context)
        // Holds up to 128 pending launches. Further send calls suspend until flushOutbox takes
        // one.
        visibleRect = Channel(128)
        // Conflated, so several wake-ups sent before the receiver runs collapse into one. trySend
        // here does not fail for lack of room.
        windowLocation = Channel(Channel.CONFLATED)
        screenLocation = OutboxHub(
            layoutParams,
            repository::readAppEnterOutboxContext,
            repository::sendAppEnterOutboxEvent,
            repository::recoverQuavaNoClaim,
        )
    }

    suspend fun waitAndCheck(): Boolean {
        // A timeout after 45000 ms yields false. Otherwise the poll's own result is returned.
        return withTimeoutOrNull(45000L) { deadlinePollCoroutine(this@AppEnterOutbox) } ?: false
    }

    companion object {
        private const val TAG = "AppEnterOutbox"

        @JvmStatic
        suspend fun flushOutbox(owner: AppEnterOutbox) {
            // hasNext suspends while the channel is empty, so this loop keeps running until the
            // channel is closed.
            val events = owner.visibleRect.iterator()
            val repository = owner.repository
            while (events.hasNext()) {
                val launch = events.next()
                val event = try {
                    AppEnterEventFactory.createEvent(
                        repository.readAppEnterOutboxContext(),
                        launch.page,
                        launch.occurredAtMs,
                    )
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.e(TAG, "APP_ENTER_CAPTURE_FAILED")
                    continue
                }
                // Retry storing while the scope is active, waiting up to five seconds between attempts
                var delayLevel = 0
                while (owner.scope.isActive) {
                    try {
                        owner.layoutParams.enqueue(event)
                        break
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        // Only the first failed attempt per event is logged, which keeps repeated
                        // retries from flooding the log.
                        if (delayLevel == 0) {
                            Log.e(TAG, "APP_ENTER_STORAGE_RETRY_RETAINED")
                        }
                        // Waits grow by one second per failure and are capped at 5000 ms. For
                        // example, failures one to five wait 1, 2, 3, 4 and 5 seconds, and the
                        // seventh failure still waits 5 seconds.
                        delayLevel++
                        if (delayLevel > 5) {
                            delayLevel = 5
                        }
                        delay(delayLevel * 1000L)
                    }
                }
                Log.i(TAG, "APP_ENTER_PERSISTED")
                // Signals whatever is receiving on windowLocation that a new event is stored. A
                // pending unread signal simply stays as one.
                owner.windowLocation.trySend(Unit)
                // Background work is also scheduled through AppEnterUtils after each launch.
                AppEnterUtils.scheduleAppEnterWork(owner.context, false)
            }
        }
    }

}
