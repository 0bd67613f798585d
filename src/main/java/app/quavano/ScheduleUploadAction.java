/*
 * Suspend lambda bound to a QuavaNo store that, when run, schedules upload work through the
 * store's context. invoke builds a fresh instance through create and runs its body straight
 * through, returning Unit. The body never suspends. Because it goes through
 * QuavaNoScheduler.runSafely and enqueueUpload, a scheduling error does not propagate to the
 * coroutine.
 */
package app.quavano;

import android.content.Context;

import app.work.ScheduleTask;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

import java.util.concurrent.TimeUnit;

public final class ScheduleUploadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuavaNo store;

    public ScheduleUploadAction(QuavaNo quavaNo, Continuation continuation) {
        super(2, continuation);
        this.store = quavaNo;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The body has no suspension point, so calling invokeSuspend directly finishes all
        // scheduling before Unit is returned.
        ScheduleUploadAction action = (ScheduleUploadAction) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    /**
     * Requests ClickUploadWorker twice, once periodically every 15 minutes and once via
     * enqueueUpload; scheduling failures are only logged, so completion is unaffected.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        Constraints constraints = QuavaNoScheduler.uploadConstraints;
        Context appContext = this.store.context;
        // The periodic request reuses the one-time request's network constraint and 30-second
        // exponential backoff.
        PeriodicWorkRequest build = new PeriodicWorkRequest.Builder(ClickUploadWorker.class, 15L, TimeUnit.MINUTES).setConstraints(QuavaNoScheduler.uploadConstraints).setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS).build();
        QuavaNoScheduler.runSafely(new ScheduleTask(appContext, 9, build));
        QuavaNoScheduler.enqueueUpload(appContext);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        // Only the store is captured, so each new instance needs nothing but the store and the
        // completion.
        return new ScheduleUploadAction(this.store, completion);
    }
}
