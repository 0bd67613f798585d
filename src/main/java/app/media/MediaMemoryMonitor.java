/*
 * Responds to system memory signals by emptying the media caches. clearCaches first empties the
 * bounded cache's entry and metadata maps under its monitor, then takes every RefCountedBytes out
 * of the shared registry and zeroes its byte total, and finally closes each taken entry after the
 * registry lock is released.
 */
package app.media;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import app.outbox.BoundedCache;
import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class MediaMemoryMonitor implements ComponentCallbacks2 {
    public static final MediaMemoryMonitor INSTANCE = new MediaMemoryMonitor();
    public static final BoundedCache cache;

    static {
        new WeakHashMap<>();
        new WeakHashMap<>();
        cache = new BoundedCache(3);
    }

    public static void clearCaches() {
        BoundedCache c0Var = cache;
        synchronized (c0Var) {
            ((LinkedHashMap) c0Var.entries).clear();
            ((LinkedHashMap) c0Var.metadata).clear();
        }
        MediaRegistry mediaRegistry = MediaCaches.registry;
        Iterable released;
        synchronized (mediaRegistry.lock) {
            Collection collectionValues = mediaRegistry.entries.values();
            Intrinsics.checkNotNullExpressionValue("<get-values>(...)", collectionValues);
            // Values are copied to a list before the map is cleared, so they can still be closed
            // afterwards.
            released = CollectionsKt.toList(collectionValues);
            mediaRegistry.entries.clear();
            mediaRegistry.totalBytes = 0L;
        }
        // Each entry is closed outside the lock; one failure does not stop the rest.
        for (RefCountedBytes refCountedBytes : (Iterable<RefCountedBytes>) released) {
            try {
                refCountedBytes.close();
            } catch (Throwable th) {
                // The wrapped failure is neither kept nor rethrown.
                ResultKt.createFailure(th);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only the argument is checked; configuration changes leave the caches alone.
        Intrinsics.checkNotNullParameter("newConfig", configuration);
    }

    @Override
    public final void onLowMemory() {
        clearCaches();
    }

    @Override
    public final void onTrimMemory(int i) {
        // 10 is TRIM_MEMORY_RUNNING_LOW, 15 TRIM_MEMORY_RUNNING_CRITICAL, and 40 or more covers
        // TRIM_MEMORY_BACKGROUND and above; levels such as 5 and 20 keep the caches.
        if (i == 10 || i == 15 || i >= 40) {
            clearCaches();
        }
    }
}
