/*
 * Holds the suspended state of AppEnterOutbox.flushOutbox between resumptions. label records where
 * the flush paused, and the other fields keep the outbox, channel iterator, current event and
 * index across suspension points.
 */
package app.delivery;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;

import app.overlay.AppEnterOutbox;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AppEnterFlushContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppEnterOutbox outbox;
    public AppEnterOutbox outboxRef;
    public kotlinx.coroutines.channels.ChannelIterator deferred;
    public AppEnterEvent event;
    public int index;

    public AppEnterFlushContinuation(AppEnterOutbox appEnterOutbox, Continuation continuation) {
        super(continuation);
        this.outbox = appEnterOutbox;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells flushOutbox that it is resuming this continuation rather than
        // starting a fresh call.
        this.label |= Integer.MIN_VALUE;
        return AppEnterOutbox.flushOutbox(this.outbox, this);
    }
}
