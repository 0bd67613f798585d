/*
 * Suspend lambda that frees room in the shared memory cache. It evicts the oldest entry, one at a
 * time, until NativeCacheStats.cache.canAcquire accepts timeoutMillis or no entry is left. It
 * never suspends.
 */
package app.media;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DrainWhileBusy extends SuspendLambda implements Function2<Object, Object, Object> {

    public final long timeoutMillis;

    public DrainWhileBusy(long timeoutMillis, Continuation continuation) {
        super(2, continuation);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies timeoutMillis into a fresh instance bound to the new continuation; the scope
        // argument is not used.
        return new DrainWhileBusy(this.timeoutMillis, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DrainWhileBusy drainWhileBusy = (DrainWhileBusy) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Runs the body directly and returns Unit whether eviction made room or ran out of
        // entries.
        drainWhileBusy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Evict from the memory cache until the request fits or nothing more can be evicted.
        while (true) {
            if (NativeCacheStats.cache.canAcquire(this.timeoutMillis)) {
                return Unit.INSTANCE;
            }
            if (!CacheHolder.memoryCache.evictOldest()) {
                return Unit.INSTANCE;
            }
        }
    }
}
