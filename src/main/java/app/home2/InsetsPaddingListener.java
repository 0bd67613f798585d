/*
 * Window-insets listener that sets a view's bottom padding to a fixed base plus the current bottom
 * inset. It leaves the other three sides as they are and returns the insets unchanged.
 */
package app.home2;

import O.w0;

import android.view.View;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

/** Sets a view's bottom padding to the given base padding plus the bottom window inset. */
public final class InsetsPaddingListener
    implements O.q_2 {
        public final int bottomPadding;

        public InsetsPaddingListener(int bottomPadding) {
            this.bottomPadding = bottomPadding;
        }

        @Override
        public final w0 i(View view, w0 windowInsetsCompat) {
            int noValue = MainActivity.NO_VALUE;
            app.runtime.Intrinsics.checkNotNullParameter("view", view);
            G.c_2 insets = windowInsetsCompat.a.f(2);
            app.runtime.Intrinsics.checkNotNullExpressionValue("getInsets(...)", insets);
            // Padding is rebuilt from the stored base on each call rather than added to the view's
            // current padding, so repeated inset dispatches do not stack.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding + insets.d);
            return windowInsetsCompat;
        }
    }
