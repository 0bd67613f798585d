package app.media;

import app.coroutines.Continuation;
import app.coroutines.jvm.ContinuationImpl;

/**
 * Holds the suspended state of RequestScheduler.fetch, keeping its intermediate values in fields
 * across suspension. label records where to resume. invokeSuspend stores the resumed value, sets
 * label's sign bit and re-enters fetch with this same object.
 */
public final class SuspendCallContinuation extends ContinuationImpl {
    public RequestScheduler scheduler;
    public FetchRequest request;
    public I2.l_2 ref;
    public int index;
    public Object result;
    public int label;
    public final RequestScheduler outer;

    public SuspendCallContinuation(RequestScheduler outer, Continuation continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return outer.fetch(null, 0, this);
    }
}
