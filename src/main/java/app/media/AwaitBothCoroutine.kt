/*
 * Suspends the caller until both given jobs have finished, whether normally, by failure or by
 * cancellation.
 */
package app.media

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

class AwaitBothCoroutine(
    private val first: Job,
    private val second: Job,
) {

    suspend fun run() {
        joinAll(first, second)
    }

}
