/*
 * Suspension frame for ByteBudgetGate.acquireBudget: its fields keep that call's locals across
 * suspension. invokeSuspend stores the resumed result, sets the sign bit of labelBits to mark a
 * resume and re-enters acquireBudget with this frame.
 */
package app.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation3 extends ContinuationImpl {

    public kotlinx.coroutines.CompletableDeferred options;

    public long deadline;

    public final ByteBudgetGate owner;

    public Object result;

    public int labelBits;

    public ByteBudgetGate source;

    public FetchContinuation3(ByteBudgetGate byteBudgetGate, Continuation continuation) {
        super(continuation);
        this.owner = byteBudgetGate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.acquireBudget(0L, this);
    }
}
