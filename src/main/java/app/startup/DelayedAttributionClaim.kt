package app.startup

import com.belreza.nativeandroidapp.startup.SplashActivity
import kotlinx.coroutines.withTimeoutOrNull

internal class DelayedAttributionClaim(
    private val activity: SplashActivity
) {
    suspend fun run(): Any? {
        // The claim task is built from the same activity; withTimeoutOrNull gives it 8 s.
        val task = AttributionClaimTask(activity)
        return withTimeoutOrNull(8_000L) { task.run() }
    }
}
