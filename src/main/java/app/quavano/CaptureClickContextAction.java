/*
 * Runs once as a coroutine body: it builds a click event from the stored attribution context and
 * parks it on the holder. It then offers Unit on the store's retry signal. The body has no
 * suspension point, so it runs to completion inside invokeSuspend. Cancellation is rethrown
 * untouched. Any other exception undoes the click's setup: it bumps a counter, logs at most once,
 * drops the holder's reservation, clears the flushing flag, completes the holder's deferred with a
 * failed result and fires the failure callback.
 */
package app.quavano;

import android.util.Log;

import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareResult;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;

import app.media.SparseBitSet;
import app.outbox.ImageCache;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CompletableDeferred;

import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

public final class CaptureClickContextAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $eventId;
    public final long $eventAtMs;
    public final ImageCache $failureLatch;
    public final QuavaNoState $holder;
    public final Long $holderKey;
    public final int $outcome;
    public final String $sourceTag;
    public final QuavaNo store;

    public CaptureClickContextAction(QuavaNo quavaNo, int outcome, String eventId, long eventAtMs, String sourceTag, QuavaNoState holder, Long holderKey, ImageCache failureLatch, Continuation continuation) {
        super(2, continuation);
        this.store = quavaNo;
        this.$outcome = outcome;
        this.$eventId = eventId;
        this.$eventAtMs = eventAtMs;
        this.$sourceTag = sourceTag;
        this.$holder = holder;
        this.$holderKey = holderKey;
        this.$failureLatch = failureLatch;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Copies the captured values into a fresh instance through create, then runs its body
        // directly and returns Unit, because no step can suspend.
        CaptureClickContextAction action = (CaptureClickContextAction) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Unit unit = Unit.INSTANCE;
        QuavaNoState holder = this.$holder;
        QuavaNo store = this.store;
        try {
            // If reading the context or validating the event throws, nothing is written to the
            // holder and the retry signal is not offered.
            QuavaNoContext readQuavaNoContext = store.attributionRepository.readQuavaNoContext();
            int i = this.$outcome;
            String eventId = this.$eventId;
            long j = this.$eventAtMs;
            QuavaNoEvent createEventWithSource = QuavaNoEventValidator.createEvent(readQuavaNoContext, i, eventId, j, this.$sourceTag);
            holder.pending.set(createEventWithSource);
            // Offering only after the pending event is set means a consumer woken by the signal
            // already sees the event.
            store.retrySignal.offer(unit);
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e2) {
            store.lastFlushTime.incrementAndGet();
            // The flag is flipped from false to true and never reset here, so later failures in
            // the same store skip the log line.
            if (store.sending.compareAndSet(false, true)) {
                Log.e("QuavaNo", "CLICK_CONTEXT_CAPTURE_FAILED");
            }
            SparseBitSet sparseBitSet = store.pending;
            Long l = this.$holderKey;
            // The lock is the same SparseBitSet object whose map is edited, so concurrent edits of
            // that map elsewhere that synchronize on it stay consistent.
            synchronized (sparseBitSet) {
                ((LinkedHashMap) sparseBitSet.onReservationDropped).remove(l);
            }
            store.flushing.set(false);
            // Completes the waiting deferred with a non-success result and a fixed message, so a
            // caller awaiting it does not hang after the failure.
            holder.service.complete(new ClickPrepareResult(false, "", "", "点击身份采集失败，事件未保存", false, "", null));
            ((Function0) this.$failureLatch.callback).invoke();
        }
        return unit;
    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        String str = this.$sourceTag;
        QuavaNoState quavaNoState = this.$holder;
        return new CaptureClickContextAction(this.store, this.$outcome, this.$eventId, this.$eventAtMs, str, quavaNoState, this.$holderKey, this.$failureLatch, completion);
    }
}
