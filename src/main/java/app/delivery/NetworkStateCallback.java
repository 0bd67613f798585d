/*
 * Relays system network events to either an AppEnterOutbox or a QuavaNo through a shared
 * NetworkState. On available, the outbox path launches NetworkReadyCheck only when markAvailable
 * returns true. The QuavaNo path always launches an OutboxStartupTask and hands it markAvailable's
 * result. On lost, both paths only set the state's lost flag under its lock.
 */
package app.delivery;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.SystemClock;

import app.quavano.QuavaNo;
import app.quavano.OutboxStartupTask;
import app.network.NetworkState;
import app.overlay.AppEnterOutbox;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One callback class for two targets. Kind 0 serves AppEnterOutbox and kind 1 serves QuavaNo;
 * the constructor used fixes kind.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object target;
    public final NetworkState state;

    public NetworkStateCallback(NetworkState networkState, AppEnterOutbox appEnterOutbox) {
        super();
        this.kind = 0;
        this.state = networkState;
        this.target = appEnterOutbox;
    }

    public NetworkStateCallback(QuavaNo quavaNo, NetworkState networkState) {
        super();
        this.kind = 1;
        this.target = quavaNo;
        this.state = networkState;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (this.kind) {
            case 0:
                // The launch runs on the outbox's own scope, so the system callback returns
                // without waiting for the database work.
                if (this.state.markAvailable(SystemClock.elapsedRealtime())) {
                    AppEnterOutbox appEnterOutbox = (AppEnterOutbox) this.target;
                    BuildersKt.launch(appEnterOutbox.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NetworkReadyCheck(appEnterOutbox, null));
                    return;
                }
                return;
            default:
                // markAvailable receives elapsedRealtime, a monotonic clock unaffected by
                // wall-clock changes. Its result is passed on rather than used to decide whether
                // to launch.
                boolean available = this.state.markAvailable(SystemClock.elapsedRealtime());
                QuavaNo quavaNo = (QuavaNo) this.target;
                OutboxStartupTask startupTask = new OutboxStartupTask(quavaNo, available);
                BuildersKt.launch(quavaNo.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, startupTask::run);
                return;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
            default:
                NetworkState networkState = this.state;
                // The flag is written while holding the NetworkState monitor itself; onLost does
                // no other work and launches nothing.
                synchronized (networkState) {
                    networkState.lost = true;
                }
                return;
        }
    }
}
