package app.product

/** The callbacks AttributionRequestJob hands to ClickSendRetrier. */
object ProductClickHandler {
    /** Nothing to do between two tries. */
    val none: suspend () -> Unit = {}

    /** The tries are never cut short; ClickSendRetrier bounds them itself. */
    val abortCheck: () -> Boolean = { false }
}
