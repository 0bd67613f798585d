/*
 * Lifecycle states of a stored click event, persisted by their names.
 */
package app.quavano;

public enum ClickEventState {
    PENDING,
    SENDING,
    RETRY_WAIT,
    WAIT_BINDING,
    BLOCKED_IDENTITY,
    BLOCKED_PROTOCOL,
    TERMINAL
}
