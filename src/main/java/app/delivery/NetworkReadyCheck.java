/*
 * Runs once for each network-available signal that an AppEnterOutbox receives. It treats the
 * outbox's layoutParams as its AppEnterOutboxDb and its windowLocation as the wake-up channel. The
 * body never suspends.
 */
package app.delivery;

import app.overlay.AppEnterOutbox;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NetworkReadyCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AppEnterOutbox outbox;

    public NetworkReadyCheck(AppEnterOutbox appEnterOutbox, Continuation continuation) {
        super(2, continuation);
        this.outbox = appEnterOutbox;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NetworkReadyCheck networkReadyCheck = new NetworkReadyCheck(this.outbox, continuation);
        // The launching scope is stored so invokeSuspend can read it back.
        networkReadyCheck.scope = value;
        return networkReadyCheck;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        NetworkReadyCheck networkReadyCheck = (NetworkReadyCheck) create((kotlinx.coroutines.CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        networkReadyCheck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppEnterOutbox appEnterOutbox = this.outbox;
        ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        // The network is back: make waiting retries due now, then wake the flush loop.
        try {
            ((AppEnterOutboxDb) appEnterOutbox.layoutParams).rescheduleDue(System.currentTimeMillis());
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        // offer returns without suspending and its boolean result is ignored, so when the channel
        // is full this signal is not queued.
        appEnterOutbox.windowLocation.offer(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
