/*
 * Applies a validation change for one network to the NetworkState of the active NetworkOwner.
 * Reports from an owner that is no longer active, or for a network other than the tracked one, are
 * ignored. When the tracked network goes from not validated to validated,
 * NetworkTracker.generation is bumped and the media memory cache is moved to that generation.
 * Every NetworkTracker listener is then called with TRUE.
 */
package app.media;

import android.net.Network;

import app.connectivity.NetworkState;
import app.network.NetworkOwner;

import java.util.Iterator;

public final class NetworkChangeTask implements Runnable {
    public final NetworkOwner owner;
    public final NetworkState transitions;
    public final Network network;
    public final boolean validated;

    public NetworkChangeTask(NetworkOwner self, NetworkState generation, Network network, boolean validated) {
        this.owner = self;
        this.transitions = generation;
        this.network = network;
        this.validated = validated;
    }

    @Override
    public final void run() {
        NetworkOwner self = this.owner;
        NetworkState transitions = this.transitions;
        Network network = this.network;
        boolean validated = this.validated;
        app.runtime.Intrinsics.checkNotNullParameter("this$0", self);
        app.runtime.Intrinsics.checkNotNullParameter("$transitions", transitions);
        app.runtime.Intrinsics.checkNotNullParameter("$network", network);
        if (NetworkTracker.activeOwner != self) {
            return;
        }
        boolean wasValidNetwork = network.equals(transitions.network);
        if (wasValidNetwork) {
            // Only a false-to-true change counts. True to true, or losing validation, just stores
            // the new flag.
            boolean fromNotValidated = validated && !transitions.validated;
            transitions.validated = validated;
            if (fromNotValidated) {
                NetworkTracker.generation++;
                long generation = NetworkTracker.generation;
                // A newly validated network starts a new generation and drops the cached entries
                MediaMemoryCache sub = MediaCaches.memoryCache;
                synchronized (sub.lock) {
                    // The generation test clears the cache only for a newer generation. With the
                    // cache at 4 and a new generation of 5, it clears and becomes 5; a closed
                    // cache is left untouched.
                    if (!sub.closed && generation > sub.generation) {
                        sub.generation = generation;
                        sub.entries.clear();
                    }
                }
                // Listeners are copied before they are called, so one that adds or removes
                // listeners does not break the loop.
                Iterator iterator = kotlin.collections.CollectionsKt.toList(NetworkTracker.listeners).iterator();
                while (iterator.hasNext()) ((kotlin.jvm.functions.Function1) iterator.next()).invoke(Boolean.TRUE);
            }
        }
    }
}
