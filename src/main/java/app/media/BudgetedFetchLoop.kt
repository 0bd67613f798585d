package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.EnvelopeException
import app.media.envelope.VariantMetadata
import app.media.keys.ReplayWindow
import java.util.concurrent.TimeUnit

/**
 * Builds a single fetch attempt that fails with TIME_BUDGET once [budgetMillis] have passed
 * since [startNanos], and otherwise runs [BudgetedFetchLoop.fetchOnce] with its timeout capped
 * at the budget that is left.
 */
internal fun BudgetedFetchLoop.budgetedAttempt(
    startNanos: Long,
    budgetMillis: Long,
    byteLimit: Long,
    cache: ReplayWindow,
    metadata: VariantMetadata,
    token: CancellationToken,
): suspend (MediaLease) -> Any? = { target ->
    monitor?.onAttempt()
    val elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
    if (elapsedMillis >= budgetMillis) {
        // An elapsed time equal to the budget already fails, so the timeout passed below is at
        // least 1 ms. For example, a budget of 5000, 4200 elapsed and an attempt timeout of 2000
        // give 800.
        throw EnvelopeException("TIME_BUDGET")
    }
    val id = target.appId
    if (elapsedMillis < 0L || elapsedMillis >= budgetMillis) {
        throw EnvelopeException("TIME_BUDGET")
    }
    fetchOnce(
        token,
        metadata,
        cache,
        byteLimit,
        id,
        minOf(attemptTimeoutMillis, budgetMillis - elapsedMillis),
    )
}

/**
 * One download under a media-session lease, as [TokenProvider.authorize] runs it: with the current
 * lease and, after a 401, once more with a new one. Each run first checks what is left of
 * [budgetMillis] since [startNanos]; the attempt gets at most [attemptTimeoutMillis] of it.
 */
internal class BudgetedFetchLoop(
    @JvmField val attemptTimeoutMillis: Long,
    private val budgetMillis: Long,
    private val startNanos: Long,
    private val replay: ReplayWindow,
    private val session: LocalTlsMediaSession,
    private val token: CancellationToken,
    private val metadata: VariantMetadata,
) {
    /** Told of each attempt: a cancelled load starts none. */
    val monitor: CancellationToken? get() = token

    suspend operator fun invoke(lease: MediaLease): Any? =
        budgetedAttempt(startNanos, budgetMillis, metadata.ciphertextBytes.toLong(), replay, metadata, token)(lease)

    /**
     * One attempt: the key, under the lease's bearer token [id], and the ciphertext, within
     * [timeoutMillis]. The replay window and the byte limit are handed on as given: the session
     * reads its limits from the descriptor.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun fetchOnce(
        token: CancellationToken,
        metadata: VariantMetadata,
        cache: ReplayWindow,
        byteLimit: Long,
        id: String,
        timeoutMillis: Long,
    ): Any? = session.race(metadata, token, timeoutMillis, MediaManager.currentNamespace(), id)
}
