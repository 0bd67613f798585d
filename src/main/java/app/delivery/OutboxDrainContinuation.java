package app.delivery;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for AppEnterDelivery.awaitDrained. Setting label's sign bit on resume makes it
 * continue rather than restart.
 */
public final class OutboxDrainContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppEnterDelivery delivery;

    public OutboxDrainContinuation(AppEnterDelivery appEnterDelivery, Continuation continuation) {
        super(continuation);
        this.delivery = appEnterDelivery;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.delivery.awaitDrained(this);
    }
}
