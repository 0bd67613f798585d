package app.state

import app.media.LoadState

/**
 * Where a view's image load stands. FAILED holds until something sets PENDING again; a failure
 * that may be retried later goes back to PENDING instead.
 */
class LoadStateTracker {
    @JvmField var status: LoadState = LoadState.PENDING

    fun isLoaded(): Boolean = status == LoadState.DONE

    fun isInFlight(): Boolean = status == LoadState.LOADING

    /** A load was started and has not failed or been dropped: it is running or its image is shown. */
    fun isActive(): Boolean = status == LoadState.LOADING || status == LoadState.DONE

    fun isIdle(): Boolean = status == LoadState.PENDING

    fun setActive(active: Boolean) {
        status = if (active) LoadState.LOADING else LoadState.PENDING
    }

    fun fail(terminal: Boolean) {
        status = if (terminal) LoadState.FAILED else LoadState.PENDING
    }
}
