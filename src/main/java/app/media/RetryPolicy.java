/*
 * Mutable retry state plus a shared list of three delays, each 3000.
 */
package app.media;

import java.util.List;

public final class RetryPolicy {

    public static final List RETRY_DELAYS = kotlin.collections.CollectionsKt.listOf(new Long[]{3000L, 3000L, 3000L});

    public long deadlineMillis;
    public boolean inFlight;

    public int attempt;
}
