package app.connectivity

import android.net.Network

/** The default network as the image controllers' shared callback last saw it, and whether it was validated. */
class NetworkState {
    @JvmField var network: Network? = null
    @JvmField var validated: Boolean = false
}
