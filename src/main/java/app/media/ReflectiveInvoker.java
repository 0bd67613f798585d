package app.media;

import android.os.Handler;
import android.os.Looper;

import com.belreza.nativeandroidapp.startup.attribution.InstallAttributionRepository;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.outbox.BoundedCache;
import app.runtime.Intrinsics;
import app.util.FieldStringAppender;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A function reference whose invoke switches on kind to run one of several fixed actions. Kinds 0
 * to 2 are reclaim steps that return whether anything was freed. Kind 3 schedules a trim task once
 * and returns Unit. Kinds 6 and 7 read the media manager's current profile and namespace. Any
 * other kind reads from the receiver, which must then be an InstallAttributionRepository. Every
 * throwable is rethrown unchanged.
 */
public final class ReflectiveInvoker extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    public final int kind;

    public ReflectiveInvoker(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.kind = i3;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    BoundedCache entries = MediaMemoryMonitor.cache;
                    synchronized (entries) {
                        Set set = ((LinkedHashMap) entries.entries).entrySet();
                        // The first entry in the LinkedHashMap's iteration order is removed, so
                        // each call frees at most one entry and returns false when the cache is
                        // empty.
                        Map.Entry entry = (Map.Entry) kotlin.collections.CollectionsKt.firstOrNull(set);
                        if (entry != null) {
                            ((LinkedHashMap) entries.entries).remove(entry.getKey());
                            FieldStringAppender.checkValue(entry.getValue());
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                }
                case 1: {
                    MediaRegistry cache = MediaCaches.registry;
                    RefCountedBytes removed;
                    synchronized (cache.lock) {
                        // the first buffer whose state is 1 is the one reclaimed
                        Map.Entry found = null;
                        for (Object candidate : cache.entries.entrySet()) {
                            RefCountedBytes buffer = (RefCountedBytes) ((Map.Entry) candidate).getValue();
                            boolean reclaimable;
                            // Each buffer's own monitor is held only long enough to read refCount,
                            // nested inside the registry lock.
                            synchronized (buffer) {
                                reclaimable = buffer.refCount == 1;
                            }
                            if (reclaimable) {
                                found = (Map.Entry) candidate;
                                break;
                            }
                        }
                        if (found == null) {
                            return false;
                        }
                        cache.entries.remove(found.getKey());
                        // totalBytes is reduced by the removed buffer's length before the lock is
                        // released, so it stays in step with entries.
                        cache.totalBytes -= (long) ((RefCountedBytes) found.getValue()).bytes.length;
                        removed = (RefCountedBytes) found.getValue();
                    }
                    // close runs outside the registry lock, after the buffer can no longer be
                    // reached through the map.
                    removed.close();
                    CacheCounters.reclaimedCount.incrementAndGet();
                    return true;
                }
                case 2: {
                    boolean reclaimed;
                    // On the main thread the trim runs directly. From any other thread it is
                    // posted to the trimmer's handler and awaited.
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        reclaimed = ComponentMemoryTrimmer.trimNow();
                    } else {
                        CountDownLatch latch = new CountDownLatch(1);
                        AtomicBoolean cancelled = new AtomicBoolean();
                        AtomicBoolean outcome = new AtomicBoolean();
                        MainThreadReclaim task = new MainThreadReclaim(cancelled, outcome, latch);
                        Handler handler = ComponentMemoryTrimmer.handler;
                        // post fails when the handler cannot queue the task. That case counts as
                        // nothing reclaimed.
                        if (handler.post(task)) {
                            // The wait is at most 1000 ms. On timeout the cancelled flag is set,
                            // the task is taken off the handler's queue, and false is returned.
                            if (latch.await(1000L, TimeUnit.MILLISECONDS)) {
                                reclaimed = outcome.get();
                            } else {
                                cancelled.set(true);
                                handler.removeCallbacks(task);
                                reclaimed = false;
                            }
                        } else {
                            reclaimed = false;
                        }
                    }
                    return reclaimed;
                }
                case 3: {
                    MediaCacheGlobals.loadCount.incrementAndGet();
                    // compareAndSet lets only the first call post the trim task. Later calls only
                    // raise loadCount.
                    if (MediaCacheGlobals.closed.compareAndSet(false, true)) {
                        ((Handler) MediaCacheGlobals.dispatcher.getValue()).post(new MemoryTrimTask(1));
                    }
                    return Unit.INSTANCE;
                }
                case 6:
                    return MediaManager.currentProfile();
                case 7: {
                    LocalTlsMediaSession localTlsMediaSession = MediaManager.instance;
                    String namespace = null;
                    // The namespace stays null unless a session exists and is open. It then comes
                    // from the default key id when there is no key loader, or from the loader's
                    // live node if it has one.
                    if (localTlsMediaSession != null && localTlsMediaSession.isOpen()) {
                        PendingStore liveUrlKeyLoader = localTlsMediaSession.keyLoader;
                        if (liveUrlKeyLoader == null) {
                            namespace = localTlsMediaSession.defaultKeyId;
                        } else {
                            Ready pathNode = liveUrlKeyLoader.peekLive();
                            if (pathNode != null) {
                                namespace = pathNode.namespace;
                            }
                        }
                    }
                    return namespace;
                }
                default:
                    return ((InstallAttributionRepository) this.receiver).readQuavaNoContext();
            }
        } catch (Throwable th) {
            // rethrow never returns normally. The throw here only satisfies the declared return
            // type.
            throw rethrow(th);
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
