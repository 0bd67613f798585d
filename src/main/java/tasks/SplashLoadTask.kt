package tasks

import android.content.Intent
import android.util.Log
import android.widget.TextView
import app.outbox.OutboxHub
import app.startup.DelayedAttributionClaim
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.startup.SplashActivity
import com.belreza.nativeandroidapp.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import stats.InstallReporter

/**
 * Start-up on the splash's worker thread: the service graph, the bootstrap and its line pool, the
 * launch attribution claim (which brings the signing credential), then the install report; at the
 * end, unless the splash is gone, MainActivity opens, whether or not start-up succeeded.
 */
class SplashLoadTask(
    private val activity: SplashActivity,
    private val kind: Int,
    private val loadingText: TextView?,
) : Runnable {
    override fun run() {
        try {
            val appContext = activity.applicationContext
            val result = OutboxHub(activity, activity.intent).initializeStartup()
            Log.i(TAG, "startup success=${result.success} lines=${result.linePoolSize} warnings=${result.warnings}")
            if (StartupInitializer.initialized) {
                runBlocking { DelayedAttributionClaim(activity).run() }
            }
            InstallReporter.reportInstall(appContext, result.success)
        } catch (error: Throwable) {
            // onDestroy interrupts this thread (shutdownNow); runBlocking then throws.
            Log.w(TAG, "startup failed: type=${error.javaClass.simpleName}")
        }
        activity.mainHandler.post {
            if (!activity.destroyed) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }
    }

    private companion object {
        const val TAG = "SplashLoadTask"
    }
}
