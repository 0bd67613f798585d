/*
 * A zero-argument task with two modes chosen by kind. Kind 0 reports whether the target session is
 * still current: true when no session was given, otherwise only if it is MediaManager.instance and
 * open. Any other kind resets the session's disk writer; then, if the session is still current, it
 * prunes the listener registry, posts one notification pass to the main thread and launches
 * ClearAllCachesJob. The main-thread pass reruns the kind-0 check, so a session replaced in the
 * meantime notifies no listeners.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.outbox.ListenerRegistry;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MainThreadClearTask extends Lambda implements Function0 {
    /**
     * 0 selects the currency check; every other value runs the clear.
     */
    public final int kind;
    public final LocalTlsMediaSession target;

    public MainThreadClearTask(LocalTlsMediaSession localTlsMediaSession, int i) {
        super(0);
        this.kind = i;
        this.target = localTlsMediaSession;
    }

    @Override
    public final Object invoke() {
        boolean current = true;
        switch (this.kind) {
            case 0:
                LocalTlsMediaSession candidate = this.target;
                if (candidate == null) {
                    return Boolean.valueOf(true);
                }
                LocalTlsMediaSession active = MediaManager.instance;
                LocalTlsMediaSession expected = this.target;
                if (active != expected || !expected.isOpen()) {
                    current = false;
                }
                return Boolean.valueOf(current);
            default:
                // A null target skips the disk reset but still reaches the clear below, since the
                // currency test treats no session as current.
                EncryptedDiskCache diskWriter = this.target != null ? this.target.diskWriter : null;
                if (diskWriter != null) {
                    List dropped = null;
                    boolean closed;
                    // closed is read and resetTo is called under the writer's lock, so a
                    // concurrent close cannot fall between them.
                    synchronized (diskWriter.lock) {
                        closed = diskWriter.closed;
                        if (!closed) {
                            dropped = diskWriter.resetTo(null);
                        }
                    }
                    // Dropped tasks are discarded outside the lock.
                    if (!closed) {
                        diskWriter.discardTasks(dropped);
                    }
                }
                LocalTlsMediaSession owner = this.target;
                if (owner == null || MediaManager.instance == owner && owner.isOpen()) {
                    ListenerRegistry registry = MediaManager.listenerRegistry;
                    MainThreadClearTask stillCurrent = new MainThreadClearTask(owner, 0);
                    int size;
                    synchronized (registry.lock) {
                        // References matched by MediaFunctions.CLEARED_REFERENCE are dropped
                        // first, so size counts only the rest; when none remain no main-thread
                        // dispatch is made.
                        CollectionsKt.removeAll((ArrayList) registry.references, MediaFunctions.CLEARED_REFERENCE);
                        size = ((ArrayList) registry.references).size();
                    }
                    // compareAndSet lets only one dispatch be pending at a time; clears arriving
                    // before it runs share that one pass, which reads the listeners when it
                    // executes.
                    if (size != 0 && registry.dispatchPending.compareAndSet(false, true)) {
                        try {
                            Handler handler = new Handler(Looper.getMainLooper());
                            // post returns false when the main looper rejects the message; the
                            // catch then resets the flag so a later clear can dispatch again.
                            if (!handler.post(() -> notifyListeners(registry, stillCurrent))) {
                                throw new IllegalStateException("MEDIA_AUTHORITY_MAIN_DISPATCH_REJECTED".toString());
                            }
                        } catch (Throwable th) {
                            registry.dispatchPending.set(false);
                            throw th;
                        }
                    }
                    // The cache job is launched whether or not a notification was posted, and runs
                    // apart from the main-thread pass.
                    kotlinx.coroutines.BuildersKt.launch(MediaManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                            kotlinx.coroutines.CoroutineStart.DEFAULT, new ClearAllCachesJob(owner, null));
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * On the main thread: ends the pending dispatch and, while the session is still current, tells
     * every live view listener that the caches were cleared.
     */
    static void notifyListeners(ListenerRegistry registry, MainThreadClearTask stillCurrent) {
        // The flag is cleared before listeners are read, so a clear arriving during this pass
        // schedules another one instead of being lost.
        registry.dispatchPending.set(false);
        if (!((Boolean) stillCurrent.invoke())) {
            return;
        }
        // Live listeners are copied under the lock and called after it is released, so callbacks
        // run without holding the registry lock; references whose referent is gone are skipped.
        List<Object> listeners = new ArrayList<>();
        synchronized (registry.lock) {
            for (Object reference : registry.references) {
                Object listener = ((java.lang.ref.WeakReference) reference).get();
                if (listener != null) {
                    listeners.add(listener);
                }
            }
        }
        for (Object listener : listeners) {
            ((MediaListener) listener).onMediaCleared();
        }
    }
}
