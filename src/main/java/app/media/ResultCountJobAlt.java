package app.media;

import app.media.envelope.DecodeBudget;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Twin of ResultCountJob for FetchOrLoad attempts. It shares the same counter and deferred, and a
 * winner cancels the other with SIBLING.
 */
public final class ResultCountJobAlt extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function1 clickHandler;
    public final kotlinx.coroutines.CompletableDeferred continuation;
    public final AtomicInteger counter;
    public final ViewTooltipApi fallback;
    public final DecodeBudget budget;
    public final ViewTooltipApi tooltipApi;

    public ResultCountJobAlt(ViewTooltipApi viewTooltipApi, DecodeBudget decodeBudget, FetchOrLoad fetchOrLoad, ViewTooltipApi viewTooltipApi2, AtomicInteger atomicInteger, kotlinx.coroutines.CompletableDeferred deferred, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.tooltipApi = viewTooltipApi;
        this.budget = decodeBudget;
        this.clickHandler = fetchOrLoad;
        this.fallback = viewTooltipApi2;
        this.counter = atomicInteger;
        this.continuation = deferred;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FetchOrLoad fetchOrLoad = (FetchOrLoad) this.clickHandler;
        kotlinx.coroutines.CompletableDeferred deferred = (kotlinx.coroutines.CompletableDeferred) this.continuation;
        return new ResultCountJobAlt(this.tooltipApi, this.budget, fetchOrLoad, this.fallback, this.counter, deferred, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke runs the body directly and always returns Unit, whatever the body returns.
        ResultCountJobAlt resultCountJobAlt = (ResultCountJobAlt) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        resultCountJobAlt.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        boolean completed = this.tooltipApi.tryComplete(this.budget, this.clickHandler);
        // Only this attempt's own success triggers cancelling the other attempt.
        if (completed) {
            this.fallback.cancel(TraversalMode.SIBLING);
        }
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Complete once this attempt wins or both attempts have finished.
        if (this.counter.incrementAndGet() == 2 || completed) {
            ((kotlinx.coroutines.CompletableDeferred) this.continuation).Z(unit);
        }
        return unit;
    }
}
