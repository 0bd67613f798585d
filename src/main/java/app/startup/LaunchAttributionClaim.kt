/*
 * Claims attribution through the shared attribution manager, using an explicitly supplied and
 * possibly null intent instead of the activity's own.
 */
package app.startup

import android.content.Intent
import com.belreza.nativeandroidapp.startup.SplashActivity

internal class LaunchAttributionClaim(
    private val activity: SplashActivity,
    private val intent: Intent?
) {
    suspend fun run(): Any? {
        return StartupInitializer.attributionManager.claimFromLaunch(activity.applicationContext, intent)
    }
}
