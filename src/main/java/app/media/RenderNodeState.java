/*
 * Two mutable flags with no behaviour; both start false.
 */
package app.media;

public final class RenderNodeState {
    public boolean dirty;
    public boolean trimmed;

    public RenderNodeState() {
    }
}
