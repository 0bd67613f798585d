/*
 * Reasons a LineChangeEvent records; FailoverManager sets FAILOVER_SWITCH and RECOVERY_SWITCH.
 */
package app.line;

public enum SwitchReason {
    INIT,
    MANUAL_SWITCH,
    FAILOVER_SWITCH,
    RECOVERY_SWITCH,
    POOL_REPLACED,
}
