package app.media

import app.media.envelope.CancellationToken
import app.media.envelope.EnvelopeException
import app.media.envelope.VariantMetadata
import app.outbox.ImageCache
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
    cache: ImageCache,
    metadata: VariantMetadata,
    token: CancellationToken,
): suspend (FetchTarget) -> Any? = { target ->
    monitor?.onAttempt()
    val elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
    if (elapsedMillis >= budgetMillis) {
        // An elapsed time equal to the budget already fails, so the timeout passed below is at
        // least 1 ms. For example, a budget of 5000, 4200 elapsed and an attempt timeout of 2000
        // give 800.
        throw EnvelopeException("TIME_BUDGET")
    }
    val id = target.id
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
