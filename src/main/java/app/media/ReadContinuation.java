/*
 * Suspension frame for ByteBudgetGate.decodeBudgeted: invokeSuspend saves the resumed result, sets
 * the sign bit of labelBits to mark a resume and calls decodeBudgeted again with 0L, null and this
 * frame.
 */
package app.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {

    public t2.a_2 state;

    public final ByteBudgetGate owner;

    public int labelBits;

    public Object result;

    public ReadContinuation(ByteBudgetGate byteBudgetGate, Continuation continuation) {
        super(continuation);
        this.owner = byteBudgetGate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.decodeBudgeted(0L, null, this);
    }
}
