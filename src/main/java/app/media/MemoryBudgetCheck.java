package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the byte shortfall. A 64 MiB cap with 60 MiB used and 8 MiB requested gives 4 MiB. A
 * request that fits gives 0.
 */
public final class MemoryBudgetCheck extends Lambda implements Function0 {
    public final long requestedBytes;

    public MemoryBudgetCheck(long j10) {
        super(0);
        this.requestedBytes = j10;
    }

    @Override
    public final Object invoke() {
        SparseBitSet sparseBitSet = ReleaseSignals.releaseSignal;
        long j10 = this.requestedBytes;
        long max;
        synchronized (sparseBitSet) {
            // Budget is a quarter of the heap, capped at 64 MiB; returns how far the request exceeds what is left.
            max = Math.max(0L, j10 - (Math.min(67108864L, Runtime.getRuntime().maxMemory() / 4) - sparseBitSet.mediaEntryCache));
        }
        return Long.valueOf(max);
    }
}
