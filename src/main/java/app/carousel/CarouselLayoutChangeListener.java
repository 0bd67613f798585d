/*
 * Listens for layout passes on a view and, only when its bounds change, posts a RunnableTask
 * carrying the carousel layout manager to the view's queue.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.runnables.RunnableTask;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutChangeListener(final CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        final CarouselLayoutManager manager = this.layoutManager;
        // Calling getClass on a null manager throws a NullPointerException before any work is
        // posted.
        manager.getClass();
        // only react when the bounds actually changed
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        // Posting instead of running inline defers the work until after this layout callback has
        // returned.
        view.post((Runnable)new RunnableTask(19, manager));
    }
}
