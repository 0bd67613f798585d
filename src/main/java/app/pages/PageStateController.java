/*
 * Builds a hidden overlay inside a ConstraintLayout, sized to the content's area, and toggles it
 * between three states. Loading shows only the spinner, empty shows only the message, and error
 * shows the message and a retry button. showContent and reset hide it again.
 */
package app.pages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belreza.nativeandroidapp.R;

import kotlin.jvm.functions.Function0;

/**
 * The loading, empty and error states of a tab page: an overlay laid over the part of the root that
 * holds the content, with a spinner, a message and, for errors, a retry button that calls onRetry.
 */
public final class PageStateController {
    public final FrameLayout overlay;
    public final ProgressBar progress;
    public final TextView message;
    public final Button retry;

    public PageStateController(ConstraintLayout root, View content, Function0 onRetry) {
        overlay = new FrameLayout(root.getContext());
        overlay.setBackgroundColor(root.getContext().getColor(R.color.page_background));
        // A clickable overlay consumes taps, so the content beneath cannot be touched while a
        // state is shown.
        overlay.setClickable(true);
        progress = new ProgressBar(root.getContext());
        overlay.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        LinearLayout column = new LinearLayout(root.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        message = new TextView(root.getContext());
        message.setGravity(Gravity.CENTER);
        column.addView(message);
        retry = new Button(root.getContext());
        retry.setText(R.string.page_retry);
        retry.setOnClickListener(v -> onRetry.invoke());
        column.addView(retry);
        overlay.addView(column, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // The overlay covers the root's child that holds the content (e.g. its SwipeRefreshLayout).
        View area = content;
        // Walks up to the root's direct child that contains content. For content inside a
        // SwipeRefreshLayout inside root, area becomes that SwipeRefreshLayout. If content is
        // itself a direct child, area stays content.
        for (ViewParent p = content.getParent(); p instanceof View && p != root; p = p.getParent()) {
            area = (View) p;
        }
        // A size of 0 means match-constraint, so with all four edges tied to anchor the overlay
        // takes exactly the anchor's bounds.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        // A view without an id cannot be a constraint target, so the overlay falls back to
        // covering the whole root.
        int anchor = area.getId() == View.NO_ID ? ConstraintLayout.LayoutParams.PARENT_ID : area.getId();
        params.topToTop = params.bottomToBottom = params.startToStart = params.endToEnd = anchor;
        root.addView(overlay, params);
        reset();
    }

    public void showLoading() {
        show(true, null, false);
    }

    public void showEmpty(String text) {
        show(false, text, false);
    }

    public void showError(String text) {
        show(false, text, true);
    }

    public void showContent() {
        reset();
    }

    public void reset() {
        overlay.setVisibility(View.GONE);
    }

    private void show(boolean loading, String text, boolean canRetry) {
        // Each state sets all three child visibilities, so nothing from the previous state
        // lingers.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        message.setText(text);
        retry.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        overlay.setVisibility(View.VISIBLE);
        // This draws the overlay above siblings added to root after the constructor ran.
        overlay.bringToFront();
    }
}
