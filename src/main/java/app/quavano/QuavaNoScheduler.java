/*
 * Builds WorkManager requests for the click upload worker and hands each to a schedule task. It
 * swallows any throwable from scheduling, so callers never see a scheduling error. Failures
 * surface only as a warning log.
 */
package app.quavano;

import android.content.Context;
import android.util.Log;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

import app.work.ScheduleTask;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class QuavaNoScheduler {
    public static final Constraints uploadConstraints;

    static {
        Set triggers = kotlin.collections.CollectionsKt.toSet(new LinkedHashSet<Constraints.ContentUriTrigger>());
        // The only requirement is a connected network; the other flags are false and there are no
        // content-URI triggers.
        uploadConstraints = new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggers);
    }

    public static final void enqueueUpload(Context context) {
        // A failed run is retried with exponential backoff starting at 30 seconds.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ClickUploadWorker.class).setConstraints(uploadConstraints).setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS).build();
        runSafely(new ScheduleTask(context, 8, request));
    }

    /**
     * Any Throwable from invoke becomes a failure value; only the exception's simple class name is
     * logged, and nothing is rethrown.
     */
    public static final void runSafely(Function0 schedule) {
        Object outcome;
        try {
            outcome = schedule.invoke();
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        Throwable exception = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
        if (exception != null) {
            Log.w("QuavaNo", "CLICK_WORK_SCHEDULE_FAILED: " + exception.getClass().getSimpleName());
        }
    }
}
