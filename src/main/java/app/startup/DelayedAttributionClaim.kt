package app.startup

import com.belreza.nativeandroidapp.startup.SplashActivity
import S2.C_2

internal class DelayedAttributionClaim(
    private val activity: SplashActivity
) {
    suspend fun run(): Any? {
        // The claim task is built from the same activity; C_2.H receives 8_000L and the claim.
        val task = AttributionClaimTask(activity)
        return C_2.H(8_000L) { task.run() }
    }
}
