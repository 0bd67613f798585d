/*
 * Shows a splash layout with a loading message and runs startup work on one background thread.
 * onCreate queues a load task and onNewIntent queues an intent task stamped with its arrival time.
 * Both tasks use the same executor, so they run one at a time in the order they were submitted.
 * onDestroy sets the destroyed flag, clears pending main-thread work and shuts the executor down.
 */
package com.belreza.nativeandroidapp.startup;

import tasks.SplashLoadTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.startup.SplashIntentTask;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor;
    /**
     * Volatile, so the main thread's write in onDestroy is visible to the executor thread without
     * locking.
     */
    public volatile boolean destroyed;

    public SplashActivity() {
        // A single thread means the load task and every later intent task run strictly one after
        // another.
        ExecutorService service = Executors.newSingleThreadExecutor();
        app.runtime.Intrinsics.checkNotNullExpressionValue("newSingleThreadExecutor(...)", service);
        this.executor = service;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427358);
        TextView splashLoadingText = findViewById(2131231350);
        // findViewById returns null when the layout has no such view, and the load task is still
        // started in that case.
        if (splashLoadingText != null) {
            splashLoadingText.setText(getString(2131755409));
        }
        SplashLoadTask splashLoadTask = new SplashLoadTask(this, 7, splashLoadingText);
        executor.execute(splashLoadTask);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        app.runtime.Intrinsics.checkNotNullParameter("intent", intent);
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one and not the launch
        // intent.
        setIntent(intent);
        long firstEvaluateAtMs = System.currentTimeMillis();
        SplashIntentTask splashIntentTask = new SplashIntentTask(this, firstEvaluateAtMs, intent);
        executor.execute(splashIntentTask);
    }

    @Override
    public final void onDestroy() {
        this.destroyed = true;
        // A null token removes every pending callback and message on this handler, so nothing
        // posted earlier runs after destroy.
        mainHandler.removeCallbacksAndMessages((Object) null);
        // Interrupts the running task and drops queued ones; any execute call after this is
        // rejected.
        executor.shutdownNow();
        super.onDestroy();
    }
}
