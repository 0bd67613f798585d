/*
 * Keeps the suspended state of OutboxHub.deliverAppEnter. Each resume re-enters that method with
 * this object, whose fields hold the event, attempt count and timing values between suspensions.
 */
package app.delivery;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;

import app.outbox.OutboxHub;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AppEnterSubmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final OutboxHub hub;
    public OutboxHub clock;
    public AppEnterEvent event;
    public Object savedState;
    public int attempt;
    public long deadlineMs;
    public long startMs;

    public AppEnterSubmitContinuation(OutboxHub outboxHub, Continuation continuation) {
        super(continuation);
        this.hub = outboxHub;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Every resume passes 0L as the first argument, so the state saved between steps lives in
        // this object's fields.
        return this.hub.deliverAppEnter(0L, this);
    }
}
