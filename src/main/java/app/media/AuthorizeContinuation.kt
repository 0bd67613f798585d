/*
 * Asks the session's refreshKey for a provider, packs the timing, scope and callback values into a
 * BudgetedFetchLoop, and returns what that provider's authorize yields for the loop.
 */
package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.VariantMetadata
import app.media.keys.ReplayWindow

internal class AuthorizeContinuation(
    private val timeoutMillis: Long,
    private val retryMillis: Long,
    private val deadlineMillis: Long,
    private val scope: ReplayWindow,
    private val provider: LocalTlsMediaSession,
    private val onError: CancellationToken,
    private val onRetry: VariantMetadata,
) {
    suspend fun run(): Any? {
        // A null result fails here with IllegalStateException.
        val tokenProvider = provider.refreshKey() ?: error("Required value was null.")
        val fetchLoop = BudgetedFetchLoop(timeoutMillis, retryMillis, deadlineMillis, scope, provider, onError, onRetry)
        return tokenProvider.authorize(fetchLoop)
    }
}
