/*
 * Implements the AppEnterUtils compare-and-set and link-writing operations on Node and Waiter
 * fields through AtomicReferenceFieldUpdater instances supplied by the constructor, one per field.
 * The three compare methods share one loop shape: they attempt the CAS, return true on success,
 * and retry only while the field still holds the expected reference, returning false once it
 * differs. The two setters use lazySet, an ordered write that other threads may not see at once.
 */
package app.sync;

import app.util.AppEnterUtils;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Compare-and-set operations backed by atomic field updaters.
public final class FieldUpdaterSync extends AppEnterUtils {
    /**
     * Each updater must target the field its role names: thread and next on Waiter; waitersHead,
     * completion and result on Node.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersHeadUpdater;
    public final AtomicReferenceFieldUpdater completionUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;

    public FieldUpdaterSync(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersHeadUpdater, AtomicReferenceFieldUpdater completionUpdater, AtomicReferenceFieldUpdater resultUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersHeadUpdater = waitersHeadUpdater;
        this.completionUpdater = completionUpdater;
        this.resultUpdater = resultUpdater;
    }

    @Override
    public final boolean compareNodes(Node node, State expect, State update) {
        while (true) {
            // The comparison is by reference identity, so an equal but distinct State counts as a
            // mismatch.
            if (this.completionUpdater.compareAndSet(node, expect, update)) {
                return true;
            }
            if (this.completionUpdater.get(node) != expect) {
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean equalValues(Node node, Object expect, Object update) {
        while (true) {
            if (this.resultUpdater.compareAndSet(node, expect, update)) {
                return true;
            }
            if (this.resultUpdater.get(node) != expect) {
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean mergeSpans(Node node, Waiter expect, Waiter update) {
        while (true) {
            if (this.waitersHeadUpdater.compareAndSet(node, expect, update)) {
                return true;
            }
            if (this.waitersHeadUpdater.get(node) != expect) {
                break;
            }
        }
        return false;
    }

    @Override
    public final void onSwap(Waiter op, Waiter waiter) {
        this.nextUpdater.lazySet(op, waiter);
    }

    @Override
    public final void onOwnerChanged(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }
}
