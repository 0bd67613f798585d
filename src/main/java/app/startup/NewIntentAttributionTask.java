package app.startup;

import android.content.Intent;

import com.belreza.nativeandroidapp.startup.SplashActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The block SplashIntentTask runs under runBlocking for a new launch intent: the attribution claim
 * with that intent, capped at 8 s.
 */
public final class NewIntentAttributionTask implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final SplashActivity activity;
    public final Intent intent;

    public NewIntentAttributionTask(SplashActivity activity, Intent intent, Continuation<Object> completion) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Object> continuation) {
        return new DelayedLaunchAttributionClaim(activity, intent).run(continuation);
    }
}
