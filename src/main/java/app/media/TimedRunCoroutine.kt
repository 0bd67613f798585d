/*
 * Loads a resource for a pending target. The result is applied to the controller only if the
 * controller is not destroyed, its generation still equals deadline and its request still holds
 * token. A still-pending result or a retryable failure schedules a retry. On exit, if the
 * generation is unchanged, the current job is cleared and, for a live controller, the active flag
 * is reset and refresh is called.
 */
package app.media

import java.util.concurrent.CancellationException

class TimedRunCoroutine(
    private val task: PendingMediaTarget,
    private val guard: ImageRequestController,
    private val deadline: Long,
    private val token: PendingTarget,
) {

    suspend fun run() {
        try {
            val target = ResourceCache.loadResource(task)
            if (!guard.isDestroyed && deadline == guard.generation && guard.request.value === token) {
                guard.state.setActive(target == NoTarget.none)
                // A target that is ready now takes the pending one's place: the refresh below loads it.
                if (target !is PendingTarget) guard.request.value = guard.request.resolver(target)
                if (target is PendingTarget) {
                    guard.scheduleRetry(true, true)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not handled as a load failure and does not
            // schedule a retry.
            throw e
        } catch (e: Exception) {
            if (!guard.isDestroyed && deadline == guard.generation) {
                val canRetry = guard.isRetryable(e)
                guard.scheduleRetry(canRetry, canRetry)
            }
        } finally {
            if (deadline == guard.generation) {
                guard.currentJob = null
                if (!guard.isDestroyed) {
                    val state = guard.state
                    if (state.isActive()) {
                        state.setActive(false)
                    }
                    guard.refresh()
                }
            }
        }
    }

}
