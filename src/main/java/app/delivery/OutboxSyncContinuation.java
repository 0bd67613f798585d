/*
 * Keeps the suspended state of AppEnterOutbox.waitAndCheck. On resume it records the result, flags
 * the call as resuming, and re-enters waitAndCheck with itself.
 */
package app.delivery;

import app.overlay.AppEnterOutbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OutboxSyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppEnterOutbox outbox;

    public OutboxSyncContinuation(AppEnterOutbox appEnterOutbox, Continuation continuation) {
        super(continuation);
        this.outbox = appEnterOutbox;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // result holds the value or failure delivered to the resumed call.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.outbox.waitAndCheck(this);
    }
}
