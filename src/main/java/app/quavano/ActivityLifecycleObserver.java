/*
 * Hooks into application activity callbacks so that each activity start schedules an
 * OutboxStartupTask for the shared QuavaNo worker. Every callback null-checks its activity
 * argument, and onActivitySaveInstanceState also checks the bundle. Only onActivityStarted does
 * more than that: it launches the task as a coroutine in the worker's scope.
 */
package app.quavano;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.runtime.Intrinsics;

public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

        /**
         * Shared by every callback. Its scope hosts each launched task, so a task is tied to that
         * scope rather than to the activity that started it.
         */
        public final QuavaNo worker;

        public ActivityLifecycleObserver(QuavaNo quavaNoWorker) {
            this.worker = quavaNoWorker;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
            Intrinsics.checkNotNullParameter("outState", (Object) bundle);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
            QuavaNo quavaNoWorker = this.worker;
            // getClass() throws NullPointerException here when worker is null, so a missing worker
            // fails before any task is built or launched.
            quavaNoWorker.getClass();
            OutboxStartupTask mediaFetcher = new OutboxStartupTask(quavaNoWorker, false);
            // A new task is built and launched on every start, so several starts in a row launch
            // several runs. launch returns at once, and CoroutineStart.DEFAULT schedules the body
            // on the scope's dispatcher.
            BuildersKt.launch(quavaNoWorker.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, mediaFetcher::run);
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            Intrinsics.checkNotNullParameter("activity", (Object) activity);
        }
}
