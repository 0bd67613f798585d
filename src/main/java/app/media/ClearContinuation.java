/*
 * Holds the suspended state of MediaRegistry.clearEntry; resuming stores the result, sets the top
 * bit of label and calls clearEntry again with null arguments and this object as its continuation.
 */
package app.media;

import app.continuations.ContinuationImpl;
import app.coroutines.Continuation;

public final class ClearContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public MediaRegistry loader;

    public ClearContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MediaRegistry.clearEntry(null, null, this);
    }
}
