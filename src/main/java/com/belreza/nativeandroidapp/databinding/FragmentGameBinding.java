/*
 * Holds the game screen's views in final fields set once by the public constructor. The
 * constructor stores each argument as given, null included, and looks up no view itself.
 */
package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/fragment_game.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentGameBinding {
    public final ConstraintLayout root;
    public final LinearLayout gameContentLayout;
    public final GridLayout gameGrid;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvGameEmpty;

    /**
     * Each parameter has a distinct type, so the compiler rejects arguments passed out of order.
     */
    public FragmentGameBinding(ConstraintLayout root, LinearLayout gameContentLayout, GridLayout gameGrid, SwipeRefreshLayout swipeRefresh, TextView tvGameEmpty) {
        this.root = root;
        this.gameContentLayout = gameContentLayout;
        this.gameGrid = gameGrid;
        this.swipeRefresh = swipeRefresh;
        this.tvGameEmpty = tvGameEmpty;
    }

    /**
     * Returns the same object as the public root field.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
