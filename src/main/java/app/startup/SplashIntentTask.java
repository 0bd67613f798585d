package app.startup;

import coroutines.CoroutineChecks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.delivery.AppEnterDelivery;
import app.delivery.EntryLaunch;
import app.overlay.AppEnterOutbox;

import app.runtime.Intrinsics;

import app.ui.products.ProductViewUtils;

import com.belreza.nativeandroidapp.startup.SplashActivity;

import stats.InstallReporter;

import lang.ResultKt;
import lang.Unit;

import channels.CapacityExceeded;
import channels.Outbox;

import concurrency.CoroutineScope;

/**
 * Handles a new launch intent on the splash screen by recording attribution and an app-enter
 * event, then reporting the install.
 */
public final class SplashIntentTask implements Runnable {
    public final SplashActivity activity;
    public final long capturedAt;
    public final Intent launchIntent;
    public final boolean refreshOnFinish;

    public SplashIntentTask(SplashActivity activity, long capturedAt, Intent launchIntent) {
        this.activity = activity;
        // Always true, so the install report runs on every run().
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
            // Before startup initialization finishes, attribution and app-enter capture are
            // skipped without a log, but the install report below still runs.
            if (StartupInitializer.initialized) {
                CoroutineChecks.launchSuspended(new NewIntentAttributionTask(splashActivity, intent, null));
                AppEnterOutbox appEnterOutbox = AppEnterDelivery.delivery;
                if (appEnterOutbox == null) {
                    Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_NOT_INITIALIZED");
                } else if (((Outbox) appEnterOutbox.store).offer(new EntryLaunch("deeplink", capturedAt)) instanceof CapacityExceeded) {
                    Log.e("AppEnterOutbox", "APP_ENTER_CAPTURE_CAPACITY_EXCEEDED");
                }
            }
            result = Unit.INSTANCE;
        } catch (Throwable thrown) {
            result = ProductViewUtils.createFailure(thrown);
        }
        Throwable failure = ResultKt.exceptionOrNull(result);
        if (failure != null) {
            String message = failure.getMessage();
            Log.w("SplashActivity", "attribution onNewIntent failed: ".concat(message == null ? "" : message));
        }
        if (refreshOnFinish) {
            CoroutineScope coroutineScope = InstallReporter.scope;
            Context applicationContext = splashActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue("getApplicationContext(...)", applicationContext);
            InstallReporter.reportInstall(applicationContext, true);
        }
    }
}
