/*
 * The same fields serve two roles depending on what target holds. It can hold a View, whose drift
 * from layoutTop and layoutLeft applyOffsets corrects, using entryCount as the vertical offset. It
 * can instead hold an int array of position and distance pairs that refresh rebuilds through a
 * RecyclerView layout manager, with entryCount as the pair count. Using both roles on one instance
 * fails at the casts.
 */
package app.behavior;

import O.S_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.WeakHashMap;

import l0.I_2;

public final class ViewOffsetHelper {
    public Object target;
    public int layoutTop;
    public int layoutLeft;
    public int entryCount;

    /**
     * Pair k sits at indexes 2k and 2k+1. The array starts with four slots set to -1 and doubles
     * when full: at two entries, index 4 equals length 4, so it grows to 8.
     */
    public void addPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        }
        if (pixelDistance < 0) {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }
        int entryCount = this.entryCount;
        int index = entryCount * 2;
        int[] positions = (int[]) this.target;
        if (positions == null) {
            positions = new int[4];
            this.target = positions;
            Arrays.fill(positions, -1);
        } else if (index >= positions.length) {
            int[] grown = new int[entryCount * 4];
            System.arraycopy(positions, 0, grown, 0, positions.length);
            positions = grown;
            this.target = positions;
        }
        positions[index] = layoutPosition;
        positions[index + 1] = pixelDistance;
        this.entryCount++;
    }

    /**
     * Moves the view so its top equals layoutTop plus entryCount and its left equals layoutLeft.
     * With layoutTop 100, current top 110 and entryCount 30, it offsets by 20 to reach 130.
     */
    public void applyOffsets() {
        int offset = this.entryCount;
        View view = (View) this.target;
        int top = view.getTop() - this.layoutTop;
        WeakHashMap weakHashMap = S_2.a;
        view.offsetTopAndBottom(offset - top);
        int left = view.getLeft() - this.layoutLeft;
        view.offsetLeftAndRight(0 - left);
    }

    public void refresh(RecyclerView recyclerView, boolean initial) {
        this.entryCount = 0;
        int[] positions = (int[]) this.target;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        I_2 layoutManager = recyclerView.n;
        if (recyclerView.m != null && layoutManager != null && layoutManager.i) {
            if (initial) {
                if (!recyclerView.f.i()) {
                    layoutManager.i(recyclerView.m.a(), this);
                }
            } else if (!recyclerView.O()) {
                layoutManager.h(this.layoutTop, this.layoutLeft, recyclerView.g0, this);
            }
            int count = this.entryCount;
            // Only a new high count is stored in j, together with whether it came from the initial
            // pass.
            if (count > layoutManager.j) {
                layoutManager.j = count;
                layoutManager.k = initial;
                recyclerView.d.m();
            }
        }
    }
}
