/*
 * Coroutine body that starts delivery monitoring for an AppEnterOutbox. It first schedules
 * app-enter background work, then registers a default-network callback that reports connectivity
 * changes back to the outbox. The initial state records whether an active network exists at
 * registration time. The body never suspends and returns Unit.
 */
package app.delivery;

import android.content.Context;
import android.net.ConnectivityManager;

import app.network.NetworkState;
import app.overlay.AppEnterOutbox;
import app.util.AppEnterUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NetworkMonitorStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppEnterOutbox outbox;

    public NetworkMonitorStarter(AppEnterOutbox appEnterOutbox, Continuation continuation) {
        super(2, continuation);
        this.outbox = appEnterOutbox;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets a fresh instance; the scope argument is not kept.
        return new NetworkMonitorStarter(this.outbox, continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        NetworkMonitorStarter networkMonitorStarter = (NetworkMonitorStarter) create((kotlinx.coroutines.CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body runs directly, and Unit is returned whatever the body yields.
        networkMonitorStarter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AppEnterOutbox appEnterOutbox = this.outbox;
        Context context = appEnterOutbox.context;
        // Scheduling sits outside the try, so a failure here propagates, while failures in the
        // connectivity setup below are caught.
        AppEnterUtils.scheduleAppEnterWork(context, true);
        try {
            // A missing service, or one of another type, leaves connectivityManager null and skips
            // registration.
            Object systemService = appEnterOutbox.context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = null;
            if (systemService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) systemService;
            }
            if (connectivityManager != null) {
                NetworkState networkState = new NetworkState(connectivityManager.getActiveNetwork() != null);
                connectivityManager.registerDefaultNetworkCallback(new NetworkStateCallback(networkState, appEnterOutbox));
            }
        } catch (Throwable error) {
            // Errors from the service lookup or callback registration are dropped here, and the
            // method still returns Unit.
            ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
