package app.quavano;

import app.coroutines.Continuation;
import app.coroutines.internal.ContinuationImpl;

/**
 * Suspension frame for QuavaNo.drainOutbox. cursor and stage survive suspension.
 */
public final class WorkerContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final QuavaNo owner;
    public QuavaNo stage;
    public int cursor;

    public WorkerContinuation(QuavaNo owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption, so drainOutbox continues from the saved label.
        this.label |= Integer.MIN_VALUE;
        Object objDrainOutbox = QuavaNo.drainOutbox(this.owner, this);
        return objDrainOutbox;
    }
}
