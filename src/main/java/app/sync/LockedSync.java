/*
 * Provides the same AppEnterUtils operations with plain field access inside synchronized(node)
 * blocks. Each compare-and-set reads and writes the field under that Node's monitor, and returns
 * false without writing when the field isn't the expected reference.
 */
package app.sync;

import app.util.AppEnterUtils;

// The same operations, guarded by the node's monitor.
public final class LockedSync extends AppEnterUtils {
    @Override
    public final boolean compareNodes(Node node, State expect, State update) {
        synchronized (node) {
            if (node.completion != expect) {
                return false;
            }
            node.completion = update;
        }
        return true;
    }

    @Override
    public final boolean equalValues(Node node, Object expect, Object update) {
        synchronized (node) {
            if (node.result != expect) {
                return false;
            }
            node.result = update;
        }
        return true;
    }

    @Override
    public final boolean mergeSpans(Node node, Waiter expect, Waiter update) {
        synchronized (node) {
            if (node.waitersHead != expect) {
                return false;
            }
            node.waitersHead = update;
        }
        return true;
    }

    @Override
    public final void onSwap(Waiter op, Waiter waiter) {
        // These setters write the field directly and take no monitor, unlike the compare methods.
        op.next = waiter;
    }

    @Override
    public final void onOwnerChanged(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
