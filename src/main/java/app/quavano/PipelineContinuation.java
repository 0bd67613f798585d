/*
 * Holds the suspension state of ProductClickPipeline.processClick. The stage, action and context
 * fields carry values across suspension points, and resuming re-enters processClick with this
 * frame.
 */
package app.quavano;

import app.coroutines.Continuation;
import app.coroutines.internal.ContinuationImpl;
import app.functions.Function0;
import app.functions.ProductClickHandler;
import app.runtime.ValueRef;

public final class PipelineContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final ProductClickPipeline owner;
    public ProductClickHandler stage;
    public Function0 action;
    public ValueRef context;

    public PipelineContinuation(ProductClickPipeline owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit in label marks the frame as resumed, so processClick continues from
        // the stored label.
        this.label |= Integer.MIN_VALUE;
        Object objA = this.owner.processClick(null, null, null, null, 0L, this);
        return objA;
    }
}
