/*
 * Same race step as ResultCountJob, but the completing function is a FetchOrLoad. Each attempt
 * tries tooltipApi.tryComplete with the budget. A winner cancels the other ViewTooltipApi with
 * SIBLING. Z is called on the shared completion target when this attempt wins or when the shared
 * counter reaches 2.
 */
package app.media;

import app.media.envelope.DecodeBudget;

import java.util.concurrent.atomic.AtomicInteger;

public final class ResultCountJobAlt extends z2.i implements H2.p_2 {
    public final H2.l_2 clickHandler;
    public final S2.n_2 continuation;
    public final AtomicInteger counter;
    public final ViewTooltipApi fallback;
    public final DecodeBudget budget;
    public final ViewTooltipApi tooltipApi;

    public ResultCountJobAlt(ViewTooltipApi viewTooltipApi, DecodeBudget decodeBudget, FetchOrLoad fetchOrLoad, ViewTooltipApi viewTooltipApi2, AtomicInteger atomicInteger, S2.o_2 deferred, x2.d_2 continuation) {
        super(2, continuation);
        this.tooltipApi = viewTooltipApi;
        this.budget = decodeBudget;
        this.clickHandler = fetchOrLoad;
        this.fallback = viewTooltipApi2;
        this.counter = atomicInteger;
        this.continuation = deferred;
    }

    @Override
    public final x2.d_2 create(Object obj, x2.d_2 continuation) {
        // The casts recover the FetchOrLoad and completion target so the copy has the same fields
        // and shared counter.
        FetchOrLoad fetchOrLoad = (FetchOrLoad) this.clickHandler;
        S2.o_2 deferred = (S2.o_2) this.continuation;
        return new ResultCountJobAlt(this.tooltipApi, this.budget, fetchOrLoad, this.fallback, this.counter, deferred, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResultCountJobAlt resultCountJobAlt = (ResultCountJobAlt) create((S2.z_2) obj, (x2.d_2) obj2);
        t2.l_2 unit = t2.l_2.a;
        // invoke runs the body at once and always returns t2.l_2.a.
        resultCountJobAlt.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.w_2.J(obj);
        boolean completed = this.tooltipApi.tryComplete(this.budget, this.clickHandler);
        if (completed) {
            this.fallback.cancel(TraversalMode.SIBLING);
        }
        t2.l_2 unit = t2.l_2.a;
        // Complete once this attempt wins or both attempts have finished.
        if (this.counter.incrementAndGet() == 2 || completed) {
            ((S2.o_2) this.continuation).Z(unit);
        }
        return unit;
    }
}
