/*
 * Runs the identity lookup on Dispatchers.Default, passes cancellation on and drops other
 * failures.
 */
package app.media

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImageRequestController.cancelableDelay(generation: Long) {
	try {
		withContext(Dispatchers.Default) {
			MediaManager.resolveIdentity()
		}
	} catch (cancellation: CancellationException) {
		throw cancellation
	} catch (_: Exception) {
	} finally {
		// This also runs after cancellation, and the generation check stops a stale call from
		// clearing a newer request's job.
		if (!isDestroyed && generation == requestId) {
			identityJob = null
			refresh()
		}
	}
}
