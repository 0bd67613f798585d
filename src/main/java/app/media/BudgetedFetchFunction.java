/*
 * Fetches an encrypted media payload within a time budget set by the caller and returns it as
 * bytes. invoke unpacks the data, the cancellation token and the budget. It requires a live
 * session from MediaManager and a replay window, and checks that the budget is in range. It then
 * blocks on a TimeBudgetFetch coroutine, handing it the session's TTL, the budget, a start
 * timestamp and the descriptor. A timeout from that coroutine becomes an EnvelopeException, and
 * every throwable leaves through rethrow unchanged.
 */
package app.media;

import app.media.envelope.CancellationToken;
import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;
import app.media.keys.ReplayWindow;

public final class BudgetedFetchFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    /**
     * Shared instance; arity 3 matches the three arguments of invoke.
     */
    public static final BudgetedFetchFunction INSTANCE = new BudgetedFetchFunction(3);

    public BudgetedFetchFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object o, Object obj, Object obj2) {
        try {
            EncryptedCoilData encryptedCoilData = (EncryptedCoilData) o;
            CancellationToken cancellationToken = (CancellationToken) obj;
            // The budget may arrive as any Number and is read as a long of milliseconds.
            long budgetMillis = ((Number) obj2).longValue();
            app.runtime.Intrinsics.checkNotNullParameter("data", encryptedCoilData);
            app.runtime.Intrinsics.checkNotNullParameter("cancel", cancellationToken);
            VariantMetadata descriptor = encryptedCoilData.descriptor;
            app.runtime.Intrinsics.checkNotNullParameter("descriptor", descriptor);
            LocalTlsMediaSession localTlsMediaSession = MediaManager.instance;
            if (localTlsMediaSession == null) {
                // With no session the feature is off: FEATURE_DISABLED when MediaManager.enabled
                // is false, FEATURE_CONFIG_REJECTED when it is true.
                throw new EnvelopeException(MediaManager.enabled ? "FEATURE_CONFIG_REJECTED" : "FEATURE_DISABLED");
            }
            ReplayWindow replay = MediaManager.replay;
            app.runtime.Intrinsics.checkNotNullParameter("replay", replay);
            long ttlMillis = localTlsMediaSession.ttlMillis;
            // The budget must lie in 0 to 29999 ms; 30000 or a negative value fails before any
            // work starts.
            if (budgetMillis < 0L || budgetMillis >= 30000L) {
                throw new EnvelopeException("TIME_BUDGET");
            }
            // Read once here and handed to the coroutine together with the budget.
            long startNanos = System.nanoTime();
            try {
                // Blocks the calling thread until the fetch coroutine finishes; its result must be
                // a byte array.
                return (byte[]) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new TimeBudgetFetch(ttlMillis, budgetMillis, startNanos, replay, localTlsMediaSession, cancellationToken, descriptor, null));
            } catch (kotlinx.coroutines.TimeoutCancellationException timeout) {
                ClockSource clock = EnvelopeCodec.clock;
                // An kotlinx.coroutines.TimeoutCancellationException is turned into an envelope error. A TTL outside 1 to 60000 ms, or no
                // clock, reports BAD_BUDGET instead.
                if (ttlMillis < 1L || ttlMillis > 60000L || clock == null) {
                    throw new EnvelopeException("BAD_BUDGET");
                }
                long checkStartNanos = System.nanoTime();
                long ttlNanos = ttlMillis * 1000000L;
                // A cancelled token or an interrupted thread reports CANCELLED ahead of
                // TIME_BUDGET.
                if (cancellationToken.cancelled.get() || Thread.currentThread().isInterrupted()) {
                    throw new EnvelopeException("CANCELLED");
                }
                if (System.nanoTime() - checkStartNanos < ttlNanos) {
                    throw new EnvelopeException("TIME_BUDGET");
                }
                throw new EnvelopeException("TIME_BUDGET");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
