/*
 * Tracks a millisecond budget measured from construction. remainingMillis returns what is left, or
 * throws TIME_BUDGET once nothing remains.
 */
package app.media;

import app.media.envelope.EnvelopeException;

import java.util.concurrent.TimeUnit;

public final class TimeBudget {
    public final long budgetMillis;
    public final long startNanos = System.nanoTime();

    public TimeBudget(long budgetMillis) {
        this.budgetMillis = budgetMillis;
    }

    public final long remainingMillis() throws EnvelopeException {
        // Example: with a 500 ms budget and 499.6 ms elapsed, toMillis truncates to 499 and 1 is
        // returned; at 500 ms elapsed the result is 0 and it throws.
        long millis = this.budgetMillis - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.startNanos);
        if (millis > 0) {
            return millis;
        }
        throw new EnvelopeException("TIME_BUDGET");
    }
}
