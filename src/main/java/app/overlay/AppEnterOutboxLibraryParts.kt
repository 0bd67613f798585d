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
 * The library constructors that R8 merged into AppEnterOutbox: appcompat's TooltipPopup and WorkManager's
 * WorkManagerImpl. Each field is typed Any and holds a different object depending on which constructor ran.
 * Its app part is in AppEnterOutbox.kt.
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
}
