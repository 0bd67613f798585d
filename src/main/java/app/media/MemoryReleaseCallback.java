/*
 * A one-shot action that returns reserved bytes to their owner: handle 0 targets a SparseBitSet
 * built by tryReserve, any other handle a ByteBudgetGate. The shared AtomicBoolean lets only the
 * first invoke subtract releaseBytes from the owner's total; later calls just return Unit. The
 * ByteBudgetGate path also completes each waiter queued at release time.
 */
package app.media;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MemoryReleaseCallback extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public final int guardHandle;
    public final Object owner;
    public final long releaseBytes;
    public final AtomicBoolean released;

    public MemoryReleaseCallback(AtomicBoolean released, Object owner, long releaseBytes, int guardHandle) {
        super(0);
        this.guardHandle = guardHandle;
        this.released = released;
        this.owner = owner;
        this.releaseBytes = releaseBytes;
    }

    @Override
    public final Object invoke() {
        // guardHandle decides which owner type is cast to, so it must match the kind of owner the
        // callback was built with.
        switch (guardHandle) {
            case 0:
                if (this.released.compareAndSet(false, true)) {
                    SparseBitSet inst = (SparseBitSet) this.owner;
                    long bytes = this.releaseBytes;
                    synchronized (inst) {
                        inst.mediaEntryCache -= bytes;
                    }
                    // The hook is read and run after the monitor is released, so it never runs
                    // while the owner is locked.
                    kotlin.jvm.functions.Function0 onDropped = (kotlin.jvm.functions.Function0) ((SparseBitSet) this.owner).onReservationDropped;
                    if (onDropped != null) {
                        onDropped.invoke();
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (this.released.compareAndSet(false, true)) {
                    ByteBudgetGate bucketHolder = (ByteBudgetGate) this.owner;
                    Object monitor = bucketHolder.lock;
                    long bytes = this.releaseBytes;
                    Iterable pending;
                    synchronized (monitor) {
                        bucketHolder.usedBytes -= bytes;
                        // Waiters are copied and cleared under the lock and completed after it is
                        // released, so none is completed while the lock is held and each is
                        // completed once.
                        pending = kotlin.collections.CollectionsKt.toList(bucketHolder.waiters);
                        bucketHolder.waiters.clear();
                    }
                    for (kotlinx.coroutines.CompletableDeferred waiter : (Iterable<kotlinx.coroutines.CompletableDeferred>) pending) {
                        kotlin.Unit unit = kotlin.Unit.INSTANCE;
                        ((kotlinx.coroutines.CompletableDeferred) waiter).complete(unit);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
