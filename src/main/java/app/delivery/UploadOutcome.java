/*
 * Lists the four possible results of an app-enter upload attempt, as carried in AppEnterReceipt.
 */
package app.delivery;

public enum UploadOutcome {
    STORED,
    RETRY,
    PROTOCOL_WAIT,
    REJECTED
}
