package app.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.work.impl.WorkDatabase
import app.close.CloseHelper
import app.delivery.AppEnterEventFactory
import app.delivery.AppEnterOutboxDb
import app.delivery.DeadlinePollCoroutine
import app.delivery.EntryLaunch
import app.ui.products.ProductViewUtils
import app.util.AppEnterUtils
import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository
import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException

/**
 * Each field is typed Any and holds a different object depending on which constructor ran, so
 * every use casts it back to the type that constructor stored.
 */
class AppEnterOutbox {
    val context: Context
    val layoutParams: Any
    val visibleRect: Any
    val windowLocation: Any
    val screenLocation: Any
    val scope: Any
    val repository: Any

    constructor(context: Context) {
        layoutParams = WindowManager.LayoutParams()
        visibleRect = Rect()
        windowLocation = IntArray(2)
        screenLocation = IntArray(2)
        this.context = context
        // Inflated with no parent; the window size comes from the params set below.
        repository = LayoutInflater.from(context).inflate(2131427355, null)
        scope = (repository as View).findViewById<TextView>(2131231060)
        with(layoutParams as WindowManager.LayoutParams) {
            title = AppEnterOutbox::class.java.simpleName
            packageName = context.packageName
            type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            format = PixelFormat.TRANSLUCENT
            windowAnimations = 2131820548
            // Not focusable and not touchable, so input passes through to the window underneath.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        }
    }

    constructor(
        context: Context,
        workConfig: E0.a_2,
        workExecutor: N0.i,
        workProcessor: M0.a_2,
        database: WorkDatabase,
        workModel: N0.o_2,
        items: ArrayList<*>,
    ) {
        // Called before any field is assigned.
        E0.t_2()
        this.context = context.applicationContext
        scope = workExecutor
        repository = workProcessor
        layoutParams = workConfig
        visibleRect = database
        windowLocation = workModel
        screenLocation = items
    }

    constructor(context: Context, repository: InstallAttributionRepository) {
        this.context = context
        this.repository = repository
        scope = CoroutineScope(ProductViewUtils.mergeContext(S2.C_2.d(), S2.K_2.b))
        layoutParams = AppEnterOutboxDb(context)
        // flushOutbox drains this channel as EntryLaunch items.
        visibleRect = CloseHelper.createChannel(128, null, 6)
        // Receives one Unit after each event is stored.
        windowLocation = CloseHelper.createChannel(-1, null, 6)
        screenLocation = N0.i(
            layoutParams as AppEnterOutboxDb,
            repository::readAppEnterOutboxContext,
            repository::sendAppEnterOutboxEvent,
            repository::recoverQuavaNoClaim,
        )
    }

    suspend fun waitAndCheck(): Boolean {
        // A null result is reported as false; 45000 ms is 45 seconds.
        return S2.C_2.H(45000L, DeadlinePollCoroutine(this, null)) as Boolean? ?: false
    }

    companion object {
        private const val TAG = "AppEnterOutbox"

        @JvmStatic
        suspend fun flushOutbox(owner: AppEnterOutbox) {
            // Runs until the iterator reports no more items, one launch per pass.
            val events = U2.b_2(owner.visibleRect as U2.e)
            val repository = owner.repository as InstallAttributionRepository
            while (events.a()) {
                val launch = events.c() as EntryLaunch
                val event = try {
                    AppEnterEventFactory.createEvent(
                        AppEnterEvent,
                        repository.readAppEnterOutboxContext(),
                        launch.page,
                        launch.occurredAtMs,
                    )
                } catch (error: CancellationException) {
                    // Rethrown so the broad catch below never swallows coroutine cancellation.
                    throw error
                } catch (error: Exception) {
                    // A launch whose event can't be built is dropped, and the loop moves to the
                    // next one.
                    Log.e(TAG, "APP_ENTER_CAPTURE_FAILED")
                    continue
                }
                // Retry storing while the scope is active, waiting up to five seconds between attempts
                var delayLevel = 0
                while ((owner.scope as CoroutineScope).isActive) {
                    try {
                        (owner.layoutParams as AppEnterOutboxDb).insert(event)
                        break
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        if (delayLevel == 0) {
                            // Only the first failure for an event is logged, so a long outage
                            // doesn't flood the log.
                            Log.e(TAG, "APP_ENTER_STORAGE_RETRY_RETAINED")
                        }
                        // Waits run 1 s, 2 s, 3 s, 4 s, 5 s, then stay at 5 s.
                        delayLevel++
                        if (delayLevel > 5) {
                            delayLevel = 5
                        }
                        delay(delayLevel * 1000L)
                    }
                }
                Log.i(TAG, "APP_ENTER_PERSISTED")
                (owner.windowLocation as U2.e).n(Unit)
                // Scheduled after every stored event.
                AppEnterUtils.scheduleAppEnterWork(owner.context, false)
            }
        }
    }

}
