/*
 * Keeps a shared component cache trimmed from the main thread and empties it when the system
 * reports memory pressure. scheduleTrim trims once and, while entries remain, posts trimTask a
 * second later; that task trims and calls scheduleTrim again, so the cycle repeats every second
 * until the cache is empty. trimNow and clearAll both end by calling scheduleTrim. The
 * ComponentCallbacks2 methods send low-memory signals to clearAll. All state is static and shared
 * by every caller.
 */
package app.media;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import app.outbox.HomeScrollState;
import app.util.FieldStringAppender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class ComponentMemoryTrimmer
        implements ComponentCallbacks2 {

    public static final ComponentMemoryTrimmer INSTANCE = new ComponentMemoryTrimmer();
    /**
     * Bound to the main looper, so trimTask always runs on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final HomeScrollState cache = new HomeScrollState(4);
    public static final MemoryTrimTask trimTask = new MemoryTrimTask(0);

    public static void scheduleTrim() {
        // Dropping any queued trimTask first keeps at most one trim pending, however often this is
        // called.
        handler.removeCallbacks(trimTask);
        cache.trim();
        if (((LinkedHashMap) cache.entries).size() > 0) handler.postDelayed(trimTask, 1000L);
    }

    /**
     * Returns false when the cache is empty after trimming, or when a failure is wrapped as
     * a Result.Failure; the trim is rescheduled either way.
     */
    public static final boolean trimNow() {

        Object object;

        try {
            cache.trim();

            LinkedHashMap pendingEntries = (LinkedHashMap) cache.entries;

            if (!pendingEntries.isEmpty()) {

                Object pendingValue = ((Map.Entry) pendingEntries.entrySet().iterator().next()).getValue();

                app.runtime.Intrinsics.checkNotNullExpressionValue("<get-value>(...)", pendingValue);

                FieldStringAppender.checkEntryValue(pendingValue);
                throw null;
            }

            object = Boolean.FALSE;
        } catch (Throwable throwable) {
            object = kotlin.ResultKt.createFailure(throwable);
        }

        // A failure caught above becomes false here instead of reaching the caller.
        Boolean released = (Boolean) (object instanceof kotlin.Result.Failure ? Boolean.FALSE : object);
        boolean releasedValue = released;

        scheduleTrim();
        if (releasedValue) {
            CacheCounters.releaseCount.incrementAndGet();
        }
        return released;
    }

    public static void clearAll() {
        LinkedHashMap entries = (LinkedHashMap) cache.entries;
        Iterable values = entries.values();
        app.runtime.Intrinsics.checkNotNullExpressionValue("<get-values>(...)", values);
        ArrayList trimmedEntries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(values, 10));
        Iterator iterator = values.iterator();

        if (iterator.hasNext()) {
            FieldStringAppender.checkValue(iterator.next());
            throw null;
        }

        // Both the ordered entries and the weak map are emptied. The scheduleTrim call at the end
        // then removes any queued trim and posts a new one only if entries exist again.
        entries.clear();
        ((WeakHashMap) cache.weakEntries).clear();

        for (kotlin.Pair pair : (ArrayList<kotlin.Pair>) trimmedEntries) {
            FieldStringAppender.checkValue(pair.getFirst());
            kotlin.jvm.functions.Function0 pendingBehaviour = (kotlin.jvm.functions.Function0) pair.getSecond();

            if (pendingBehaviour != null) {
                pendingBehaviour.invoke();
            }
        }
        scheduleTrim();
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears for RUNNING_LOW, for RUNNING_CRITICAL and for every level from
        // TRIM_MEMORY_BACKGROUND upward. RUNNING_MODERATE and UI_HIDDEN fall through, so hiding
        // the UI, for example, keeps the cache.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change needs no trimming; only the null check on the argument runs.
        app.runtime.Intrinsics.checkNotNullParameter("newConfig", newConfig);
    }

    @Override
    public void onLowMemory() {
        clearAll();
    }
}
