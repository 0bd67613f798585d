/*
 * Wraps another drawable and forwards bounds, state, level, alpha, visibility and animation calls
 * to it. On API 29 or later, with a hardware-accelerated canvas on the main thread, it records the
 * delegate into a RenderNode held by an ImageCache and replays that recording until it is marked
 * dirty. Any change to the delegate marks the recording dirty through invalidateOnMainThread, and
 * both that method and release hand their work to the main looper when called from another thread.
 * release discards the recording, stops animation, detaches the delegate and closes the budget
 * lease. After that, drawing does nothing and the intrinsic size comes from the cache's bitmap.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import render.RenderNodes;
import render.ImageCache;

public final class RenderCachedDrawable extends Drawable implements Animatable, Drawable.Callback {
    /**
     * Only its bitmap is read here, to report a size once the delegate is gone.
     */
    public final StandardMediaPoster cache;
    /**
     * Becomes null on release, and every method checks for that first.
     */
    public Drawable delegate;
    public final Handler handler;
    /**
     * Created lazily in draw and set back to null on release.
     */
    public ImageCache recordingHolder;
    /**
     * Closed in release; the constructor also uses it to find this drawable's lease entry.
     */
    public final BudgetLease ticket;

    public RenderCachedDrawable(Drawable drawable, StandardMediaPoster standardMediaPoster, BudgetLease budgetLease) {
        this.cache = standardMediaPoster;
        this.ticket = budgetLease;
        this.delegate = drawable;
        this.handler = new Handler(Looper.getMainLooper());
        // Routes the delegate's invalidate and schedule calls through this drawable, so each one
        // can mark the recording dirty.
        drawable.setCallback(this);
        // Register this drawable as the weakly held owner of the still open lease.
        if (!budgetLease.released.get()) {
            MemoryBudget registry = budgetLease.budget;
            long id = budgetLease.leaseId;
            synchronized (registry) {
                CacheCostEntry entry = (CacheCostEntry) registry.leases.get(id);
                if (entry != null) {
                    // A weak reference lets this drawable be collected even while the lease entry
                    // still points to it.
                    entry.owner = new WeakReference<>(this);
                }
            }
        }
    }

    public final void invalidateOnMainThread() {
        // The recording state is changed only on the main thread; from any other thread the work
        // is posted as a ScheduledTask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ImageCache imageCache = this.recordingHolder;
            if (imageCache != null) {
                ImageCache.assertRecordingAvailable();
                RenderNodeState state = (RenderNodeState) imageCache.state;
                // A trimmed recording is never marked dirty again.
                if (!state.trimmed) {
                    state.dirty = true;
                }
            }
            return;
        }
        this.handler.post(new ScheduledTask(this, 0));
    }

    public final void release() {
        Animatable animatable;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(new ScheduledTask(this, 1));
            return;
        }
        Drawable drawable = this.delegate;
        // A second release finds no delegate and returns, so the lease is closed and the counters
        // move only once.
        if (drawable == null) {
            return;
        }
        ImageCache imageCache = this.recordingHolder;
        if (imageCache != null) {
            ImageCache.assertRecordingAvailable();
            RenderNodeState state = (RenderNodeState) imageCache.state;
            // The trimmed flag guards the discard, so liveCount drops only once per recording.
            if (!state.trimmed) {
                state.trimmed = true;
                state.dirty = false;
                RenderNode renderNode = (RenderNode) imageCache.renderNode;
                if (renderNode != null) {
                    renderNode.discardDisplayList();
                }
                imageCache.renderNode = null;
                RenderStats.discardCount.incrementAndGet();
                RenderStats.liveCount.decrementAndGet();
            }
        }
        this.recordingHolder = null;
        if (drawable instanceof Animatable) {
            animatable = (Animatable) drawable;
        } else {
            animatable = null;
        }
        if (animatable != null) {
            animatable.stop();
        }
        // Detached before the delegate is dropped, so later delegate invalidations no longer reach
        // this drawable.
        drawable.setCallback(null);
        this.delegate = null;
        this.ticket.close();
        PosterCache.missCount.incrementAndGet();
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.delegate;
        if (drawable == null) {
            return;
        }
        drawable.setBounds(getBounds());
        // A holder is made only on API 29 or later, with hardware acceleration, on the main
        // thread. Otherwise it stays null and the check runs again on the next draw.
        if (this.recordingHolder == null && !getBounds().isEmpty()) {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.recordingHolder = sdkInt >= 29 && hardwareAccelerated && onMainThread ? new ImageCache(5) : null;
        }
        // Replay the cached display list when possible, re-recording it only when it is dirty or missing.
        if (canvas.isHardwareAccelerated() && Looper.myLooper() == Looper.getMainLooper()) {
            ImageCache imageCache = this.recordingHolder;
            if (imageCache != null) {
                Rect bounds = getBounds();
                ImageCache.assertRecordingAvailable();
                if (canvas.isHardwareAccelerated()) {
                    RenderNodeState state = (RenderNodeState) imageCache.state;
                    if (!state.trimmed && !bounds.isEmpty()) {
                        RenderNode renderNode = (RenderNode) imageCache.renderNode;
                        if (renderNode != null) {
                            Rect cachedBounds = (Rect) imageCache.bounds;
                            // A bounds change updates the cached rectangle in place and forces a
                            // new recording at the new size.
                            if (!app.runtime.Intrinsics.areEqual(cachedBounds, bounds)) {
                                cachedBounds.set(bounds);
                                if (!state.trimmed) {
                                    state.dirty = true;
                                }
                            }
                            // Records again when the state is dirty and untrimmed, or when the
                            // node has lost its display list.
                            if (!state.trimmed && state.dirty || !renderNode.hasDisplayList()) {
                                RenderNodes.setPosition(renderNode, bounds.left, bounds.top, bounds.right, bounds.bottom);
                                RecordingCanvas recordingCanvas = renderNode.beginRecording(bounds.width(), bounds.height());
                                try {
                                    // The node is placed at the bounds, so drawing is shifted back
                                    // to its origin. With bounds (10,20,110,220), the node is
                                    // 100x200 and the canvas is translated by (-10,-20).
                                    recordingCanvas.translate(-(float) bounds.left, -(float) bounds.top);
                                    drawable.setBounds(bounds);
                                    drawable.draw(recordingCanvas);
                                } finally {
                                    // In finally, so the recording is always closed even if the
                                    // delegate's draw throws.
                                    renderNode.endRecording();
                                }
                                // Throws if the recording was trimmed while drawing was under way;
                                // only otherwise is it marked clean.
                                if (state.trimmed) {
                                    throw new IllegalStateException("Check failed.");
                                }
                                state.dirty = false;
                                RenderStats.recordCount.incrementAndGet();
                            }
                            canvas.drawRenderNode(renderNode);
                            RenderStats.replayCount.incrementAndGet();
                            return;
                        }
                    }
                }
            }
        }
        // This direct draw handles a software canvas, an off-main thread, a missing holder or
        // node, empty bounds, or a trimmed recording.
        drawable.draw(canvas);
    }

    @Override
    public final int getIntrinsicHeight() {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        // Used after release, when the delegate is null.
        return this.cache.bitmap.getHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return this.cache.bitmap.getWidth();
    }

    @Override
    public final int getOpacity() {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            return drawable.getOpacity();
        }
        // -2 is PixelFormat.TRANSLUCENT, which is returned when there is no delegate.
        return -2;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        invalidateOnMainThread();
        // Marks the recording dirty first, then asks the host to redraw this drawable.
        invalidateSelf();
    }

    @Override
    public final boolean isRunning() {
        Drawable drawable = this.delegate;
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        return animatable != null && animatable.isRunning();
    }

    @Override
    public final boolean isStateful() {
        Drawable drawable = this.delegate;
        return drawable != null && drawable.isStateful();
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            drawable.setBounds(rect);
        }
        invalidateOnMainThread();
    }

    @Override
    public final boolean onLevelChange(int i) {
        Drawable drawable = this.delegate;
        boolean z = false;
        if (drawable != null && drawable.setLevel(i)) {
            z = true;
        }
        if (z) {
            invalidateOnMainThread();
        }
        return z;
    }

    @Override
    public final boolean onStateChange(int[] iArr) {
        Drawable drawable = this.delegate;
        boolean z = false;
        if (drawable != null && drawable.setState(iArr)) {
            z = true;
        }
        if (z) {
            invalidateOnMainThread();
        }
        return z;
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        scheduleSelf(runnable, j);
    }

    @Override
    public final void setAlpha(int i) {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            // Skips an unchanged alpha, so a repeated call does not force a new recording.
            if (drawable.getAlpha() == i) {
                return;
            }
            drawable.setAlpha(i);
            invalidateOnMainThread();
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
        invalidateOnMainThread();
    }

    @Override
    public final boolean setVisible(boolean z, boolean z2) {
        boolean visible = super.setVisible(z, z2);
        Drawable drawable = this.delegate;
        // The bitwise or calls both sides, so the delegate's visibility changes even when super
        // already reported a change.
        return visible | (drawable != null && drawable.setVisible(z, z2));
    }

    @Override
    public final void start() {
        Drawable drawable = this.delegate;
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        if (animatable != null) {
            animatable.start();
        }
        invalidateOnMainThread();
    }

    @Override
    public final void stop() {
        Drawable drawable = this.delegate;
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        if (animatable != null) {
            animatable.stop();
        }
        invalidateOnMainThread();
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
