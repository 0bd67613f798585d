package app.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation3 extends ContinuationImpl {
    public int label;
    public PendingControlRequest loader;

    public final StartupControlChannel channel;

    public LoadContinuation3(StartupControlChannel startupControlChannel, Continuation continuation) {
        super(continuation);
        this.channel = startupControlChannel;
    }

    public Object result;

    @Override // app.coroutines.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption of execute; the null arguments are
        // placeholders, since the saved state lives in this object.
        this.label |= Integer.MIN_VALUE;
        return this.channel.execute(null, null, null, this);
    }
}
