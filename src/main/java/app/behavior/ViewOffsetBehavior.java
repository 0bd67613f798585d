/*
 * After layoutChild places the child, g records the child's current top and left in a lazily
 * created ViewOffsetHelper as its baseline and reapplies the helper's stored vertical offset, so
 * the shift survives each layout pass. An offset set before layout waits in pendingOffset and is
 * applied once, then cleared.
 */
package app.behavior;

import B.c_2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends c_2 {

    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    @Override
    public boolean g(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        layoutChild(coordinatorLayout, child, layoutDirection);
        if (offsetHelper == null) {
            ViewOffsetHelper helper = new ViewOffsetHelper();
            helper.target = child;
            offsetHelper = helper;
        }
        final ViewOffsetHelper helper = offsetHelper;
        final View targetView = (View) helper.target;
        // The baseline has to be read after layoutChild, because applyOffsets measures drift from
        // it.
        helper.layoutTop = targetView.getTop();
        helper.layoutLeft = targetView.getLeft();
        helper.applyOffsets();
        // Apply any pending offset that was set before layout
        if (pendingOffset != 0) {
            final ViewOffsetHelper helper2 = offsetHelper;
            if (helper2.entryCount != pendingOffset) {
                helper2.entryCount = pendingOffset;
                helper2.applyOffsets();
            }
            // Cleared so later passes keep the helper's own value instead of reapplying this one.
            pendingOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        coordinatorLayout.q(child, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {}
}
