/*
 * Records where QuavaNo.drainOutbox stopped and re-enters it on resumption, with the resumed value
 * held in result.
 */
package app.quavano;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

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
        // Marks this frame as resumed so drainOutbox continues from the stored label instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        Object objDrainOutbox = this.owner.drainOutbox(this);
        return objDrainOutbox;
    }
}
