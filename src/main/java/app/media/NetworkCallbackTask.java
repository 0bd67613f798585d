/*
 * Applies one network callback to a NetworkState on behalf of a NetworkOwner. Both branches do
 * nothing unless that owner is still NetworkTracker.activeOwner, so callbacks queued by an owner
 * that has since been replaced cannot change the state.
 */
package app.media;

import android.net.Network;

import app.connectivity.NetworkState;
import app.network.NetworkOwner;

public final class NetworkCallbackTask implements Runnable {
    public final int action;
    public final NetworkOwner owner;
    public final NetworkState transitions;
    public final Network network;

    public NetworkCallbackTask(NetworkOwner self, NetworkState transitions, Network network, int action) {
        this.action = action;
        this.owner = self;
        this.transitions = transitions;
        this.network = network;
    }

    @Override
    public final void run() {
        // 0 forgets the tracked network, anything else records it
        switch (this.action) {
            case 0: {
                NetworkOwner self = this.owner;
                app.runtime.Intrinsics.checkNotNullParameter("this$0", self);
                NetworkState transitions = this.transitions;
                app.runtime.Intrinsics.checkNotNullParameter("$transitions", transitions);
                Network network = this.network;
                app.runtime.Intrinsics.checkNotNullParameter("$network", network);
                // Only the network currently tracked is forgotten; a loss report for any other
                // network, such as one already replaced, leaves the state alone. Clearing
                // validated as well means the next validation counts as a fresh transition in
                // NetworkChangeTask.
                if (NetworkTracker.activeOwner == self && network.equals(transitions.network)) {
                    transitions.network = null;
                    transitions.validated = false;
                }
                return;
            }
            default: {
                NetworkOwner self = this.owner;
                app.runtime.Intrinsics.checkNotNullParameter("this$0", self);
                NetworkState transitions = this.transitions;
                app.runtime.Intrinsics.checkNotNullParameter("$transitions", transitions);
                Network network = this.network;
                app.runtime.Intrinsics.checkNotNullParameter("$network", network);
                if (NetworkTracker.activeOwner == self) {
                    // Recording a network leaves validated unchanged; NetworkChangeTask updates
                    // that flag separately.
                    transitions.network = network;
                }
                return;
            }
        }
    }
}
