package app.network

import android.net.ConnectivityManager
import android.net.Network
import app.connectivity.NetworkState
import app.media.NetworkCallbackTask
import app.media.NetworkTracker

/**
 * The one default-network callback the image controllers share (NetworkTracker.activeOwner). Each
 * event is handed to the main thread, where the tasks drop it once this owner is replaced.
 * Validation changes are not followed: NetworkChangeTask, which would wake the controllers on a
 * newly validated network, stays out of the build (the cache it clears is not in the app).
 */
class NetworkOwner(@JvmField val state: NetworkState) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        NetworkTracker.handler.post(NetworkCallbackTask(this, state, network, 1))
    }

    override fun onLost(network: Network) {
        NetworkTracker.handler.post(NetworkCallbackTask(this, state, network, 0))
    }
}
