package app.startup

import android.content.Intent
import com.belreza.nativeandroidapp.startup.SplashActivity
import S2.C_2

internal class DelayedLaunchAttributionClaim(
    private val activity: SplashActivity,
    private val intent: Intent?
) {
    suspend fun run(): Any? {
        // Same as LaunchAttributionClaim, passed to C_2.H with 8_000L; the given intent is kept.
        val task = LaunchAttributionClaim(activity, intent)
        return C_2.H(8_000L) { task.run() }
    }
}
