/*
 * Claims launch attribution through the shared attribution manager, using the splash activity's
 * application context and intent.
 */
package app.startup

import com.belreza.nativeandroidapp.startup.SplashActivity

internal class AttributionClaimTask(
    private val activity: SplashActivity
) {
    suspend fun run(): Any? {
        return StartupInitializer.attributionManager.claimFromLaunch(activity.applicationContext, activity.intent)
    }
}
