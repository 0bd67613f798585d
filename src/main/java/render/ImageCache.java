package render;

import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.Build;
import android.os.Looper;

import app.media.RenderNodeState;
import app.media.RenderStats;

/**
 * The recording a RenderCachedDrawable replays: its render node (API 29 and later, created with the
 * holder and counted live), the bounds it was recorded at, and its dirty/trimmed state.
 */
public final class ImageCache {
    public final int kind;
    public final Object state = new RenderNodeState();
    public Object renderNode;
    public final Object bounds = new Rect();

    public ImageCache(int kind) {
        this.kind = kind;
        this.renderNode = new RenderNode("media-recording");
        RenderStats.liveCount.incrementAndGet();
    }

    /** Recordings are made and replayed only on API 29 and later, on the main thread. */
    public static void assertRecordingAvailable() {
        if (Build.VERSION.SDK_INT < 29 || Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Check failed.");
        }
    }
}
