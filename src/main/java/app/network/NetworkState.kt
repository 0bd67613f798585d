package app.network

/**
 * The default network as a NetworkStateCallback sees it: whether one was there, and whether it was
 * lost since. Written under synchronized(this).
 */
class NetworkState(private var available: Boolean) {
    @JvmField
    var lost: Boolean = false

    /** True when the network comes back after a loss, or after starting without one. */
    @Synchronized
    fun markAvailable(elapsedRealtimeMs: Long): Boolean {
        val regained = lost || !available
        lost = false
        available = true
        return regained
    }
}
