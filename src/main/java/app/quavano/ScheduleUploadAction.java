package app.quavano;

import android.content.Context;

import app.work.ScheduleTask;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

import java.util.concurrent.TimeUnit;

public final class ScheduleUploadAction extends z2.i implements H2.p_2 {
    public final QuavaNo store;

    public ScheduleUploadAction(QuavaNo quavaNo, x2.d_2 continuation) {
        super(2, continuation);
        this.store = quavaNo;
    }

    /**
     * Each call builds a fresh action and runs it at once; the unit value is returned, not the
     * invokeSuspend result.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ScheduleUploadAction action = (ScheduleUploadAction) create(p1, (x2.d_2) p2);
        t2.l_2 unit = t2.l_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    /**
     * Requests ClickUploadWorker twice, once via E0.A_2 with TimeUnit.MINUTES and once via
     * enqueueUpload; scheduling failures are only logged, so completion is unaffected.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        E0.d_2 constraints = QuavaNoScheduler.uploadConstraints;
        Context appContext = this.store.appContext;
        E0.B_2 build = (E0.B_2) ((E0.A_2) ((E0.A_2) new E0.A_2(ClickUploadWorker.class, TimeUnit.MINUTES).e(QuavaNoScheduler.uploadConstraints)).d(TimeUnit.SECONDS)).a();
        QuavaNoScheduler.runSafely(new ScheduleTask(appContext, 9, build));
        QuavaNoScheduler.enqueueUpload(appContext);
        return t2.l_2.a;
    }

    @Override
    public final x2.d_2 create(Object p1, x2.d_2 completion) {
        return new ScheduleUploadAction(this.store, completion);
    }
}
