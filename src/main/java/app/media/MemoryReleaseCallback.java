package app.media;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * guardHandle picks how owner is read: 0 means a SparseBitSet reservation, and any other value
 * means a ByteBudgetGate.
 */
public final class MemoryReleaseCallback extends I2.j implements H2.a_2 {
    public final int guardHandle;
    public final Object owner;
    public final long releaseBytes;
    public final AtomicBoolean released;

    public MemoryReleaseCallback(AtomicBoolean released, Object owner, long releaseBytes, int guardHandle) {
        this.guardHandle = guardHandle;
        this.released = released;
        this.owner = owner;
        this.releaseBytes = releaseBytes;
        super(0);
    }

    @Override
    public final Object invoke() {
        switch (guardHandle) {
            case 0:
                // compareAndSet on the shared flag makes the release run at most once, so repeated
                // invokes never subtract the bytes twice.
                if (this.released.compareAndSet(false, true)) {
                    SparseBitSet inst = (SparseBitSet) this.owner;
                    long bytes = this.releaseBytes;
                    synchronized (inst) {
                        inst.mediaEntryCache -= bytes;
                    }
                    // The drop callback runs after the lock on inst is released.
                    H2.a_2 onDropped = (H2.a_2) ((SparseBitSet) this.owner).onReservationDropped;
                    if (onDropped != null) {
                        onDropped.invoke();
                    }
                }
                return t2.l_2.a;
            default:
                if (this.released.compareAndSet(false, true)) {
                    ByteBudgetGate bucketHolder = (ByteBudgetGate) this.owner;
                    Object monitor = bucketHolder.monitor;
                    long bytes = this.releaseBytes;
                    Iterable pending;
                    synchronized (monitor) {
                        bucketHolder.usedBytes -= bytes;
                        // Waiters are copied and cleared under the monitor, then resumed outside
                        // it, so no waiter is resumed while the monitor is held.
                        pending = u2.k_2.a0(bucketHolder.waiters);
                        bucketHolder.waiters.clear();
                    }
                    for (S2.n_2 waiter : (Iterable<S2.n_2>) pending) {
                        t2.l_2 unit = t2.l_2.a;
                        ((S2.o_2) waiter).Z(unit);
                    }
                }
                return t2.l_2.a;
        }
    }
}
