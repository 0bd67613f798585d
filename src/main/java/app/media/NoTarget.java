/*
 * Singleton MediaTarget meaning no media; resolve maps it to null.
 */
package app.media;

public final class NoTarget extends MediaTarget {
    public static final NoTarget none = new NoTarget();
}
