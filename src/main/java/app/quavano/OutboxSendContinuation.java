package app.quavano;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.outbox.OutboxHub;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;

/**
 * Suspension frame for OutboxHub.deliverQuavaNo. The fields keep the stage, event and record
 * across suspension points.
 */
public final class OutboxSendContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final OutboxHub owner;
    public OutboxHub nextStage;
    public OutboxHub stage;
    public QuavaNoEvent nextEvent;
    public QuavaNoEvent event;
    public QuavaNoRecord record;

    public OutboxSendContinuation(OutboxHub owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells deliverQuavaNo to treat this frame as a resumption rather
        // than a fresh call.
        this.label |= Integer.MIN_VALUE;
        Object rC = this.owner.deliverQuavaNo(this);
        return rC;
    }
}
