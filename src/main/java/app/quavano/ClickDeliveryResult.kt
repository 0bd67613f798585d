package app.quavano

/**
 * Result of one click delivery attempt (OutboxHub.applyClickResult): Stored deletes the row, Retry
 * waits for the backoff, Rejected ends it, ClickDeliverySkipped blocks it for a changed identity
 * and ProtocolUnconfirmed waits at least a minute.
 */
abstract class ClickDeliveryResult

/** The event's identity no longer matches the stored one; it is not sent. */
object ClickDeliverySkipped : ClickDeliveryResult()

/** The server's answer could not be read as a receipt. */
object ProtocolUnconfirmed : ClickDeliveryResult()
