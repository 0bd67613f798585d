package app.media;

import render.ImageCache;
import app.runtime.Intrinsics;

/**
 * One Runnable type for two actions on the drawable, selected by kind.
 */
public final class ScheduledTask implements Runnable {
    public final int kind;
    public final RenderCachedDrawable owner;

    public ScheduledTask(RenderCachedDrawable renderCachedDrawable, int i) {
        this.kind = i;
        this.owner = renderCachedDrawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 re-enables the recording and redraws; any other kind releases the drawable.
        switch (this.kind) {
            case 0:
                RenderCachedDrawable renderCachedDrawable = this.owner;
                Intrinsics.checkNotNullParameter("this$0", renderCachedDrawable);
                ImageCache imageCache = renderCachedDrawable.recordingHolder;
                if (imageCache != null) {
                    ImageCache.assertRecordingAvailable();
                    RenderNodeState cacheFlags = (RenderNodeState) imageCache.state;
                    // A trimmed cache stays disabled, but the invalidate below still happens.
                    if (!cacheFlags.trimmed) {
                        cacheFlags.dirty = true;
                    }
                }
                // Runs even when there is no recording holder.
                renderCachedDrawable.invalidateSelf();
                return;
            default:
                RenderCachedDrawable renderCachedDrawable2 = this.owner;
                Intrinsics.checkNotNullParameter("this$0", renderCachedDrawable2);
                renderCachedDrawable2.release();
                return;
        }
    }
}
