package app.state

/**
 * QuavaNo's "recovery owed" mark: flag is set after a delivery error, and value holds the store
 * whose in-flight rows the worker must move back before its next pass.
 */
class NetworkState {
    @Volatile
    var value: Any? = null

    @Volatile
    var flag: Boolean = false
}
