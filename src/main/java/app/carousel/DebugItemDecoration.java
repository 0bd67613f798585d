/*
 * Draws one line per entry in items across a RecyclerView whose layout manager must be a
 * CarouselLayoutManager, otherwise the casts fail. The line's colour comes from a two-colour
 * blend, and its endpoints come from getters on the manager's q field, chosen by H0().
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import l0.F_2;

import G.a_2;

public final class DebugItemDecoration extends F_2 {
    /**
     * One Paint is reused for every line. The stroke width of 5 set here is replaced in b by a
     * dimension resource.
     */
    public final Paint paint;
    /**
     * Built as an unmodifiable view over a new empty list, so as constructed it holds no entries;
     * b casts each entry to DebugMarker.
     */
    public final List items;

    public DebugItemDecoration() {
        super();
        (this.paint = new Paint()).setStrokeWidth(5.0f);
        this.paint.setColor(-65281);
        this.items = Collections.unmodifiableList((List<?>)new ArrayList<Object>());
    }

    /**
     * Recomputes the stroke width on every call, so the line width follows the parent's current
     * resources.
     */
    @Override
    public final void b(final Canvas canvas, final RecyclerView parent) {
        final Paint paint = this.paint;
        paint.setStrokeWidth(parent.getResources().getDimension(2131099902));
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final DebugMarker marker = (DebugMarker)iterator.next();
            marker.getClass();
            final ThreadLocal threadLocal = a_2.a;
            // blend magenta (-65281) toward blue (-16776961) with a blend factor of 0
            final int alpha = Color.alpha(-65281);
            // With factor 0, each channel is 1 × the first colour's channel plus 0 × the second.
            // For example red = 1·Color.red(-65281) + 0, so the paint ends up as exactly -65281.
            final float v = 0.0f;
            final float n = (1.0f - v) * alpha + v * Color.alpha(-16776961);
            final int red = Color.red(-65281);
            final float n2 = 0.0f;
            final float n3 = (1.0f - n2) * red + n2 * Color.red(-16776961);
            final int green = Color.green(-65281);
            final float n4 = 0.0f * Color.green(-16776961) + (1.0f - 0.0f) * green;
            final int blue = Color.blue(-65281);
            final float n5 = 0.0f * Color.blue(-16776961) + (1.0f - 0.0f) * blue;
            // The (int) casts truncate the float channels.
            paint.setColor(Color.argb((int)n, (int)n3, (int)n4, (int)n5));
            float n6;
            float n7;
            float n8;
            float n9;
            // When H0() is true, both x values are 0, giving a vertical line at x = 0 from
            // getEndOffset to getEndBoundOffset. Otherwise both y values are 0, giving a
            // horizontal line at y = 0 from getStartPadding to getEndPadding.
            if (((CarouselLayoutManager)parent.getLayoutManager()).H0()) {
                n6 = ((CarouselLayoutManager)parent.getLayoutManager()).q.getEndOffset();
                n7 = ((CarouselLayoutManager)parent.getLayoutManager()).q.getEndBoundOffset();
                marker.getClass();
                n9 = (n8 = 0.0f);
            }
            else {
                n8 = ((CarouselLayoutManager)parent.getLayoutManager()).q.getStartPadding();
                n9 = ((CarouselLayoutManager)parent.getLayoutManager()).q.getEndPadding();
                marker.getClass();
                n6 = 0.0f;
                n7 = 0.0f;
            }
            canvas.drawLine(n8, n6, n9, n7, paint);
        }
    }
}
