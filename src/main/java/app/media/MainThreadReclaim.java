package app.media;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ComponentMemoryTrimmer's reclaim for a caller off the main thread (ReflectiveInvoker kind 2):
 * runs on the main thread unless the caller stopped waiting, records the result, and releases the
 * caller's latch.
 */
public final class MainThreadReclaim implements Runnable {
    public final AtomicBoolean cancelled;
    public final AtomicBoolean outcome;
    public final CountDownLatch latch;

    public MainThreadReclaim(AtomicBoolean cancelled, AtomicBoolean outcome, CountDownLatch latch) {
        this.cancelled = cancelled;
        this.outcome = outcome;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            if (!cancelled.get()) {
                outcome.set(ComponentMemoryTrimmer.trimNow());
            }
        } finally {
            latch.countDown();
        }
    }
}
