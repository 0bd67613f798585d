package app.quavano;

import android.util.Log;

import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareResult;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;

import app.media.SparseBitSet;
import app.outbox.ImageCache;

import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

public final class CaptureClickContextAction extends z2.i implements H2.p_2 {
    public final String $eventId;
    public final long $eventAtMs;
    public final ImageCache $failureLatch;
    public final QuavaNoState $holder;
    public final Long $holderKey;
    public final int $outcome;
    public final String $sourceTag;
    public final QuavaNo store;

    public CaptureClickContextAction(QuavaNo quavaNo, int outcome, String eventId, long eventAtMs, String sourceTag, QuavaNoState holder, Long holderKey, ImageCache failureLatch, x2.d_2 continuation) {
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
        CaptureClickContextAction action = (CaptureClickContextAction) create(p1, (x2.d_2) p2);
        t2.l_2 unit = t2.l_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    /**
     * Builds the event from the stored click context, hands it to the holder, then signals
     * retrySignal so the waiting sender can continue.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        t2.l_2 unit = t2.l_2.a;
        QuavaNoState holder = this.$holder;
        QuavaNo store = this.store;
        try {
            QuavaNoContext readQuavaNoContext = store.attributionRepository.readQuavaNoContext();
            int i = this.$outcome;
            String eventId = this.$eventId;
            long j = this.$eventAtMs;
            QuavaNoEvent createEventWithSource = QuavaNoEventValidator.createEventWithSource(readQuavaNoContext, i, eventId, j, this.$sourceTag);
            holder.pending.set(createEventWithSource);
            store.retrySignal.signal(unit);
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e2) {
            // The counter rises on every failure, but compareAndSet lets only the first failure
            // log while sending stays true.
            store.lastFlushTime.incrementAndGet();
            if (store.sending.compareAndSet(false, true)) {
                Log.e("QuavaNo", "CLICK_CONTEXT_CAPTURE_FAILED");
            }
            SparseBitSet sparseBitSet = store.pending;
            Long l = this.$holderKey;
            // Removes this holder's key under the map's lock, so the failed event no longer counts
            // as pending.
            synchronized (sparseBitSet) {
                ((LinkedHashMap) sparseBitSet.overflow).remove(l);
            }
            // Clears flushing, reports a failed ClickPrepareResult to the holder's service, and
            // then runs the failure latch callback.
            store.flushing.set(false);
            ((S2.o_2) holder.service).Z(new ClickPrepareResult(false, "", "", "点击身份采集失败，事件未保存", false, null, null, 112, null));
            ((H2.a_2) this.$failureLatch.callback).invoke();
        }
        return unit;
    }

    @Override
    public final x2.d_2 create(Object p1, x2.d_2 completion) {
        String str = this.$sourceTag;
        QuavaNoState quavaNoState = this.$holder;
        return new CaptureClickContextAction(this.store, this.$outcome, this.$eventId, this.$eventAtMs, str, quavaNoState, this.$holderKey, this.$failureLatch, completion);
    }
}
