/*
 * Three traversal modes passed to ViewTooltipApi.cancel; the race jobs pass SIBLING to cancel the
 * losing instance.
 */
package app.media;

public enum TraversalMode {
    PARENT,
    SIBLING,
    CLEANUP;

    private TraversalMode() {
    }
}
