package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * A no-argument function that, when enabled, counts one eviction pass and then reclaims memory
 * while a budget check against targetBytes reports an excess. Each round drops the oldest monitor
 * entry, then tries the media caches. Only if that frees nothing does it try the decode trim. A
 * round where neither of those two frees anything ends the loop early.
 */
public final class ReclaimWhileOverBudget extends Lambda implements Function0 {
    public final boolean enabled;
    public final long targetBytes;

    public ReclaimWhileOverBudget(long j, boolean z) {
        super(0);
        this.enabled = z;
        this.targetBytes = j;
    }

    @Override
    public final Object invoke() {
        if (this.enabled) {
            CacheCounters.evictCount.incrementAndGet();
            MemoryBudgetCheck memoryBudgetCheck = new MemoryBudgetCheck(this.targetBytes);
            // The last constructor argument picks the branch in ReflectiveInvoker.invoke: 0 pops
            // the monitor cache, 1 reclaims from the media registry and 2 runs the main-thread
            // trim.
            ReflectiveInvoker monitorReclaim = new ReflectiveInvoker(0, MediaMemoryMonitor.INSTANCE, MediaMemoryMonitor.class, "reclaimOldest", "reclaimOldest$app_release()Z", 0, 0);
            ReflectiveInvoker cachesReclaim = new ReflectiveInvoker(0, MediaCaches.INSTANCE, MediaCaches.class, "reclaimOldest", "reclaimOldest$app_release()Z", 0, 1);
            ReflectiveInvoker decodeReclaim = new ReflectiveInvoker(0, ComponentMemoryTrimmer.INSTANCE, ComponentMemoryTrimmer.class, "reclaimOldestForDecode", "reclaimOldestForDecode()Z", 0, 2);
            // at most 256 rounds while still over budget; stops once nothing more can be reclaimed
            for (int i = 0; i < 256 && ((Number) memoryBudgetCheck.invoke()).longValue() > 0L; i++) {
                monitorReclaim.invoke();
                // Because && short-circuits, the decode trim runs only when the registry reclaim
                // fails. That trim may block for up to a second waiting on the main thread.
                if (!(Boolean) cachesReclaim.invoke() && !(Boolean) decodeReclaim.invoke()) {
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
