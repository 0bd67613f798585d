package app.quavano;

import android.content.Context;
import android.util.Log;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

import app.work.ScheduleTask;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class QuavaNoScheduler {
    public static final E0.d_2 uploadConstraints;

    static {
        // Built once from an empty trigger set and shared by every upload request.
        Set triggers = u2.k_2.d0(new LinkedHashSet<>());
        uploadConstraints = new E0.d_2(2, false, false, false, false, -1L, -1L, triggers);
    }

    public static final void enqueueUpload(Context context) {
        E0.v_2 request = (E0.v_2) ((E0.u_2) ((E0.u_2) new E0.u_2(ClickUploadWorker.class).e(uploadConstraints)).d(TimeUnit.SECONDS)).a();
        runSafely(new ScheduleTask(context, 8, request));
    }

    /**
     * Catches every Throwable from scheduling and logs only its class name, so the caller
     * continues either way.
     */
    public static final void runSafely(H2.a_2 schedule) {
        Object outcome;
        try {
            outcome = schedule.invoke();
        } catch (Throwable th) {
            outcome = u2.w_2.k(th);
        }
        Throwable exception = t2.h_2.a(outcome);
        if (exception != null) {
            Log.w("QuavaNo", "CLICK_WORK_SCHEDULE_FAILED: " + exception.getClass().getSimpleName());
        }
    }
}
