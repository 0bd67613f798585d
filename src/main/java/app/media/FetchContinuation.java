/*
 * Holds the suspended state of MediaManager.resolveIdentity; resuming stores the result, sets the
 * top bit of label and re-enters resolveIdentity on the captured MediaManager with itself as the
 * continuation.
 */
package app.media;

import app.continuations.ContinuationImpl;
import app.coroutines.Continuation;

public final class FetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public LocalTlsMediaSession loader;
    public final MediaManager host;

    public FetchContinuation(MediaManager mediaManager, Continuation continuation) {
        super(continuation);
        this.host = mediaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.resolveIdentity(this);
    }
}
