/*
 * Runs FetchCoroutine under the session's budgetMillis timeout and turns a timeout into
 * MediaIdentityUnavailableException. Other failures pass through unchanged.
 */
package app.media

import api.signing.SigningCredential
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class TimeoutCoroutine(
    private val cache: LocalTlsMediaSession,
    private val scope: SigningCredential
) {

    suspend fun run(): MediaLease {
        return try {
            withTimeout(cache.budgetMillis) {
                FetchCoroutine(cache, scope).run()
            }
        } catch (e: TimeoutCancellationException) {
            throw MediaIdentityUnavailableException()
        }
    }

}
