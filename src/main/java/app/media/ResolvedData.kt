package app.media

/**
 * What a view was bound to: the caller's data as its cache identity ([key]), the function that
 * maps data to what coil loads ([resolver]), and its result ([value]).
 */
class ResolvedData {
    @JvmField var resolver: (Any?) -> Any? = { it }
    @JvmField var key: Any? = null
    @JvmField var value: Any? = null
}
