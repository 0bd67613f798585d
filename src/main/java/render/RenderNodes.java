package render;

import android.graphics.RenderNode;

/** Render-node helpers of the image drawables (API 29 and later). */
public final class RenderNodes {
    private RenderNodes() {
    }

    /** Places the node at the given bounds; the result of RenderNode.setPosition is not needed. */
    public static void setPosition(RenderNode renderNode, int left, int top, int right, int bottom) {
        renderNode.setPosition(left, top, right, bottom);
    }
}
