/*
 * Cooperative cancellation for a media load. cancel() sets a flag once and runs the registered
 * callbacks, and child tokens chain onto a parent through such a callback. onAttempt and
 * checkBudget turn the flag, a thread interrupt or a spent DecodeBudget into an EnvelopeException
 * that callers check between steps.
 */
package app.media.envelope;

import app.media.ClockSource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CancellationToken {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final ArrayList<Runnable> callbacks = new ArrayList<>();

    public void cancel() {
        // Only the first cancel gets past this point, so callbacks run at most once.
        if (!cancelled.compareAndSet(false, true)) return;
        ArrayList<Runnable> snapshot;
        // The flag is set before this lock is taken. An addCallback that races with cancel either
        // lands in the snapshot or sees the flag and runs its callback itself, so no callback is
        // lost or run twice.
        synchronized (callbacks) {
            snapshot = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : snapshot) {
            // Callbacks run outside the lock, and one that throws does not stop the rest.
            try { callback.run(); } catch (RuntimeException ignored) {}
        }
    }

    public void addCallback(Runnable callback) {
        synchronized (callbacks) {
            if (!cancelled.get()) { callbacks.add(callback); return; }
        }
        try { callback.run(); } catch (RuntimeException ignored) {}
    }

    /** A token that is cancelled with this one and can also be cancelled on its own. */
    public CancellationToken child() {
        CancellationToken child = new CancellationToken();
        addCallback(child::cancel);
        return child;
    }

    /** Before each fetch attempt (a retry after a 401 too): a cancelled load starts none. */
    public void onAttempt() throws EnvelopeException {
        if (cancelled.get()) throw new EnvelopeException("CANCELLED");
    }

    public void checkBudget(DecodeBudget budget) throws EnvelopeException {
        if (cancelled.get() || Thread.currentThread().isInterrupted()) {
            throw new EnvelopeException("CANCELLED");
        }
        ClockSource clock = budget.clock;
        clock.getClass();
        if (System.nanoTime() - budget.startNanos >= budget.budgetNanos) {
            throw new EnvelopeException("TIME_BUDGET");
        }
    }
}
