/*
 * Runnable with two behaviours chosen by action. ComponentMemoryTrimmer uses the action 0 instance
 * as its repeating trim; any other value resets MediaCacheGlobals.closed and notifies the pending
 * listeners.
 */
package app.media;

import java.util.Iterator;

public final class MemoryTrimTask implements Runnable {
    public final int action;

    public MemoryTrimTask(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // 0 trims the component cache, anything else notifies the cache listeners
        switch (this.action) {
            case 0: {
                ComponentMemoryTrimmer.cache.trim();
                // scheduleTrim trims again and reposts this task a second later while entries
                // remain, which keeps the loop going.
                ComponentMemoryTrimmer.scheduleTrim();
                return;
            }
            default: {
                MediaCacheGlobals.closed.set(false);
                long generation = MediaCacheGlobals.loadCount.get();
                // Listeners are copied to a list first, so one that changes the pending set while
                // it is called does not disturb iteration. Each listener receives the same
                // loadCount value.
                Iterator iterator = kotlin.collections.CollectionsKt.toList(MediaCacheGlobals.pending).iterator();
                while (iterator.hasNext()) {
                    ((kotlin.jvm.functions.Function1) iterator.next()).invoke(generation);
                }
                return;
            }
        }
    }
}
