package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.connectivity.NetworkState
import app.media.NetworkCallbackTask
import app.media.NetworkChangeTask
import app.media.NetworkTracker

/**
 * The one default-network callback the image controllers share (NetworkTracker.activeOwner). Each
 * event is handed to the main thread, where the tasks drop it once this owner is replaced; a
 * validation change goes to NetworkChangeTask, which wakes the controllers on a newly validated
 * network.
 */
class NetworkOwner(@JvmField val state: NetworkState) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        NetworkTracker.handler.post(NetworkCallbackTask(this, state, network, 1))
    }

    override fun onLost(network: Network) {
        NetworkTracker.handler.post(NetworkCallbackTask(this, state, network, 0))
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        val validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        NetworkTracker.handler.post(NetworkChangeTask(this, state, network, validated))
    }
}
