/*
 * Starts constraint tracking for one work spec in a new coroutine on the given dispatcher and
 * returns the job created for it; TAG is a prefixed log tag built once when the class loads.
 */
package app.work;

import app.font.WorkLogger;
import app.outbox.WorkSpec;
import app.runtime.Intrinsics;
import app.ui.products.ProductViewUtils;

import app.state.ViewState;
import app.jobs.CoroutineChecks;
import app.jobs.WorkDispatcher;
import app.jobs.WorkJob;

public abstract class WorkConstraintsTrackerKt {
    public static final String TAG;

    public static final WorkJob trackConstraints(ViewState viewState, WorkSpec workSpec, WorkDispatcher workDispatcher, ConstraintsListener constraintsListener) {
        Intrinsics.checkNotNullParameter("<this>", viewState);
        Intrinsics.checkNotNullParameter("dispatcher", workDispatcher);
        Intrinsics.checkNotNullParameter("listener", constraintsListener);
        // The job is created first and merged with the dispatcher into the scope's context, so the
        // launched task runs under the returned job.
        WorkJob job = CoroutineChecks.createJob();
        // The task gets the view state, spec and listener; unlike the other arguments, workSpec is
        // not null-checked.
        CoroutineChecks.launch(CoroutineChecks.createScope(ProductViewUtils.mergeContext(workDispatcher, job)), null, null, new TrackConstraintsTask(viewState, workSpec, constraintsListener, null), 3);
        return job;
    }

    static {
        String tagWithPrefix = WorkLogger.tagWithPrefix("WorkConstraintsTracker");
        Intrinsics.checkNotNullExpressionValue("tagWithPrefix(\"WorkConstraintsTracker\")", tagWithPrefix);
        TAG = tagWithPrefix;
    }
}
