package app.startup

import android.content.Intent
import com.belreza.nativeandroidapp.startup.SplashActivity
import kotlinx.coroutines.withTimeoutOrNull

internal class DelayedLaunchAttributionClaim(
    private val activity: SplashActivity,
    private val intent: Intent?
) {
    suspend fun run(): Any? {
        // Same as LaunchAttributionClaim, under an 8 s withTimeoutOrNull; the given intent is kept.
        val task = LaunchAttributionClaim(activity, intent)
        return withTimeoutOrNull(8_000L) { task.run() }
    }
}
