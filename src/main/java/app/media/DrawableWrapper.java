/*
 * Wraps a Drawable and forwards drawing, sizing, opacity, level, state, visibility, alpha and
 * color filter to it. The constructor registers the wrapper as the delegate's callback, so the
 * delegate's invalidate and schedule requests arrive here and are passed on to whatever callback
 * the wrapper itself has. start, stop and isRunning reach the delegate only when it is Animatable.
 * Otherwise start and stop do nothing and isRunning reports false.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public final class DrawableWrapper extends Drawable implements Animatable, Drawable.Callback {
    public final Drawable delegate;

    public DrawableWrapper(Drawable drawable, byte[] owner) {
        this.delegate = drawable;
        // Without this registration the delegate's invalidations and animation frames would never
        // reach the wrapper's host, so an animated delegate would not redraw.
        drawable.setCallback(this);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Bounds are copied again on every draw, not only in onBoundsChange, so the delegate
        // always draws at the wrapper's current bounds.
        this.delegate.setBounds(getBounds());
        this.delegate.draw(canvas);
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }

    @Override
    public final int getOpacity() {
        return this.delegate.getOpacity();
    }

    @Override
    public final int getMinimumWidth() {
        return this.delegate.getMinimumWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return this.delegate.getMinimumHeight();
    }

    @Override
    public final boolean onLevelChange(int i) {
        // The delegate's setLevel result is returned, so the framework redraws only when the
        // delegate says its appearance changed.
        return this.delegate.setLevel(i);
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        this.delegate.setBounds(rect);
    }

    @Override
    public final void setAlpha(int i) {
        this.delegate.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        scheduleSelf(runnable, j);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }

    @Override
    public final boolean onStateChange(int[] iArr) {
        // As with level, the delegate decides whether the new state array changes what it draws.
        return this.delegate.setState(iArr);
    }

    @Override
    public final boolean setVisible(boolean z, boolean z2) {
        // The non-short-circuit | makes sure the delegate's visibility is always updated, even
        // when super already reports a change. The result is true if either one changed.
        return super.setVisible(z, z2) | this.delegate.setVisible(z, z2);
    }

    @Override
    public final boolean isStateful() {
        return this.delegate.isStateful();
    }

    @Override
    public final void start() {
        // A delegate that is not Animatable becomes null here, so the call below is skipped
        // instead of throwing a ClassCastException.
        Object drawable = this.delegate;
        if (!(drawable instanceof Animatable)) {
            drawable = null;
        }
        Animatable animatable = (Animatable) drawable;
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public final void stop() {
        Object drawable = this.delegate;
        if (!(drawable instanceof Animatable)) {
            drawable = null;
        }
        Animatable animatable = (Animatable) drawable;
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public final boolean isRunning() {
        Object drawable = this.delegate;
        if (!(drawable instanceof Animatable)) {
            drawable = null;
        }
        Animatable animatable = (Animatable) drawable;
        if (animatable != null) {
            return animatable.isRunning();
        }
        return false;
    }
}
