/*
 * Acts as a suspend function over a CoroutineScope, so a caller can invoke it like a lambda; each
 * call runs one download and returns its bytes.
 */
package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.VariantMetadata
import app.media.keys.ReplayWindow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/** One download of a variant through the session, cut off when the budget runs out. */
class TimeBudgetFetch(
    private val ttlMillis: Long,
    private val budgetMillis: Long,
    private val startNanos: Long,
    private val replay: ReplayWindow,
    private val session: LocalTlsMediaSession,
    private val token: CancellationToken,
    private val descriptor: VariantMetadata,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend (CoroutineScope) -> ByteArray {
    /**
     * withTimeout cancels the download and throws TimeoutCancellationException once budgetMillis
     * passes; the same budget and startNanos also go to downloadMedia, and the identity is
     * resolved again on each call.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray = withTimeout(budgetMillis) {
        session.downloadMedia(descriptor, token, replay, budgetMillis, MediaManager.resolveIdentity(), startNanos)
    }
}
