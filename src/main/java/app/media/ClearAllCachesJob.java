/*
 * Coroutine body that, under the MediaManager monitor, selects the namespace for the current
 * profile and signals a cache clear. It acts only when no session was given, or when the given
 * session is still MediaManager.instance and open. MainThreadClearTask launches it on
 * MediaManager.scope after posting its listener notification.
 */
package app.media;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class ClearAllCachesJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaManager owner = MediaManager.INSTANCE;
    public final LocalTlsMediaSession target;

    public ClearAllCachesJob(LocalTlsMediaSession localTlsMediaSession, Continuation continuation) {
        super(2, continuation);
        this.target = localTlsMediaSession;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the target is copied, giving each run a fresh instance bound to the new
        // continuation.
        return new ClearAllCachesJob(this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllCachesJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure; the body has no suspension point, so it runs
        // to completion in one step.
        ResultKt.throwOnFailure(obj);
        MediaManager mediaManager = this.owner;
        LocalTlsMediaSession localTlsMediaSession = this.target;
        // The session check and the clear share one synchronized block, so code that also locks
        // MediaManager cannot swap the instance between them.
        synchronized (mediaManager) {
            if (localTlsMediaSession == null || MediaManager.instance == localTlsMediaSession && localTlsMediaSession.isOpen()) {
                ControlJsonParser.INSTANCE.selectNamespace(MediaManager.currentProfile());
                MediaCacheEvents.notifyCleared();
            }
        }
        return Unit.INSTANCE;
    }
}
