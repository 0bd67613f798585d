package app.media;

import api.signing.SigningCredential;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object input;

    public final MediaSessionClient client;
    public SigningCredential mutex;
    public int state;
    public Object value;

    public ResumeContinuation(MediaSessionClient mediaSessionClient, Continuation continuation) {
        super(continuation);
        this.client = mediaSessionClient;
    }

    @Override // app.coroutines.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit marks re-entry into issueSession; the fields above carry state across the
        // suspension.
        this.state |= Integer.MIN_VALUE;
        return this.client.issueSession(null, this);
    }
}
