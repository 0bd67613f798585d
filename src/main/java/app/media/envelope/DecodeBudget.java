/*
 * Holds the limits for one decode: a 20 MiB byte cap and a time window that starts at construction
 * and that CancellationToken.checkBudget measures with System.nanoTime.
 */
package app.media.envelope;

import app.media.ClockSource;

public final class DecodeBudget {
    public final int maxBytes;
    public final ClockSource clock;
    public final long startNanos;
    public final long budgetNanos;

    public DecodeBudget(long timeBudgetMs) throws EnvelopeException {
        ClockSource injectedClock = EnvelopeCodec.clock;
        if (timeBudgetMs < 1L || timeBudgetMs > 60_000L || injectedClock == null) {
            throw new EnvelopeException("BAD_BUDGET");
        }
        this.maxBytes = 20 * 1024 * 1024;
        this.clock = injectedClock;
        this.startNanos = System.nanoTime();
        // The upper bound of 60 000 ms is 6e10 ns, which fits a long.
        this.budgetNanos = timeBudgetMs * 1_000_000L;
    }
}
