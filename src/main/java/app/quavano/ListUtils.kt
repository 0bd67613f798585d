package app.quavano

/** Where a tracked click navigates to (AttributionRequestJob): ServerTarget, UseFallback or SendFailed. */
abstract class ListUtils

/** Open the product's own link. */
object UseFallback : ListUtils()

/** The server rejected the click: nothing is opened. */
object SendFailed : ListUtils()
