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
                // Reschedules itself; scheduleTrim posts again only while entries remain.
                ComponentMemoryTrimmer.scheduleTrim();
                return;
            }
            default: {
                // The cache is marked open before notifying, and every listener gets the
                // generation read once before the loop.
                MediaCacheGlobals.closed.set(false);
                long generation = MediaCacheGlobals.generation.get();
                Iterator iterator = u2.k_2.a0(MediaCacheGlobals.listeners).iterator();
                while (iterator.hasNext()) {
                    ((H2.l_2) iterator.next()).invoke(generation);
                }
                return;
            }
        }
    }
}
