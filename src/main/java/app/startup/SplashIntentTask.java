/*
 * Runnable that handles a new launch intent on the splash screen. Once startup has been
 * initialised, it runs the attribution claim for the intent to completion, then queues a deeplink
 * app-enter event stamped with capturedAt. Exceptions from those steps are logged, not thrown, and
 * the install report is then requested in every case, because refreshOnFinish is always true.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.delivery.AppEnterDelivery;
import app.delivery.EntryLaunch;
import app.overlay.AppEnterOutbox;

import app.runtime.Intrinsics;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.channels.SendChannel;

import com.belreza.nativeandroidapp.startup.SplashActivity;

import stats.InstallReporter;


public final class SplashIntentTask implements Runnable {
    public final SplashActivity activity;
    /**
     * Time the intent was captured; it becomes the timestamp of the queued app-enter event.
     */
    public final long capturedAt;
    public final Intent launchIntent;
    public final boolean refreshOnFinish;

    public SplashIntentTask(SplashActivity activity, long capturedAt, Intent launchIntent) {
        this.activity = activity;
        // Fixed to true, so run always ends with an install report.
        this.refreshOnFinish = true;
        this.capturedAt = capturedAt;
        this.launchIntent = launchIntent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashActivity splashActivity = this.activity;
        boolean refreshOnFinish = this.refreshOnFinish;
        long capturedAt = this.capturedAt;
        Intent intent = this.launchIntent;
        int flags = SplashActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter("this$0", splashActivity);
        Intrinsics.checkNotNullParameter("$launchIntent", intent);
        Object result;
        try {
            // Before StartupInitializer has finished, the claim and the app-enter event are both
            // skipped, but the install report below still runs.
            if (StartupInitializer.initialized) {
                // runBlocking holds the thread running this task until the attribution claim
                // returns.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new NewIntentAttributionTask(splashActivity, intent, null));
                AppEnterOutbox appEnterOutbox = AppEnterDelivery.delivery;
                if (appEnterOutbox == null) {
                    Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_NOT_INITIALIZED");
                } else if (!((SendChannel) appEnterOutbox.visibleRect).offer(new EntryLaunch("deeplink", capturedAt))) {
                    Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_CAPACITY_EXCEEDED");
                }
            }
            result = Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any throwable, the blocking claim's included, is kept as a Result failure, so the
            // task itself does not throw from these steps.
            result = ResultKt.createFailure(thrown);
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            String message = failure.getMessage();
            // A failure with no message logs only the fixed prefix.
            Log.w("SplashActivity", "attribution onNewIntent failed: ".concat(message == null ? "" : message));
        }
        // Reached after success or failure alike, so the install report never depends on the claim
        // succeeding.
        if (refreshOnFinish) {
            Context applicationContext = splashActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue("getApplicationContext(...)", applicationContext);
            InstallReporter.reportInstall(applicationContext, true);
        }
    }
}
