package app.media;

import app.coroutines.Continuation;
import app.coroutines.internal.ContinuationImpl;

public final class PostJsonContinuation extends ContinuationImpl {
    public int label;

    public final MediaSessionClient owner;
    public MediaSessionClient client;
    public Object result;

    public PostJsonContinuation(MediaSessionClient mediaSessionClient, Continuation continuation) {
        super(continuation);
        this.owner = mediaSessionClient;
    }

    @Override // app.coroutines.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks re-entry into postJson; the null arguments are placeholders, since
        // state lives here.
        this.label |= Integer.MIN_VALUE;
        return this.owner.postJson(null, null, null, this);
    }
}
