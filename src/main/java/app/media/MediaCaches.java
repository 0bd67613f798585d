/*
 * Holds the app-wide media cache objects as static singletons and empties the registry for a new
 * namespace. clearNamespace swaps the registry's state under its lock, then closes the entries it
 * removed.
 */
package app.media;

import java.util.Collection;

public final class MediaCaches {
    public static final MediaCaches INSTANCE = new MediaCaches();
    public static final RequestScheduler holder = new RequestScheduler();
    public static final MediaRegistry registry = new MediaRegistry(new ByteBudgetGate());

    public static void clearNamespace(String namespace) {
        app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
        MediaRegistry cacheRegistry = registry;
        cacheRegistry.getClass();
        Iterable released;
        // Under the lock, the namespace is switched, the generation counter is raised by one,
        // pending and stored entries are dropped, and totalBytes is reset to zero to match.
        synchronized (cacheRegistry.lock) {
            cacheRegistry.namespace = namespace;
            cacheRegistry.generation += 1L;
            cacheRegistry.pending.clear();
            Collection colValues = cacheRegistry.entries.values();
            app.runtime.Intrinsics.checkNotNullExpressionValue("<get-values>(...)", colValues);
            // A copy of the values is taken before clearing, so the removed entries can still be
            // closed.
            released = kotlin.collections.CollectionsKt.toList(colValues);
            cacheRegistry.entries.clear();
            cacheRegistry.totalBytes = 0L;
        }
        // Close outside the lock; a failing close does not stop the others.
        for (RefCountedBytes bytes : (Iterable<RefCountedBytes>) released) {
            try {
                bytes.close();
            } catch (Throwable th) {
                // The failure is wrapped and then discarded, so a bad close goes unreported.
                kotlin.ResultKt.createFailure(th);
            }
        }
    }

    /** Emptied when a newly validated network starts a new generation (NetworkChangeTask). */
    public static final MediaMemoryCache memoryCache = new MediaMemoryCache();
}
