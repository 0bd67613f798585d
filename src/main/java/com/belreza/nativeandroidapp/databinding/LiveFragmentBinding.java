package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/live_fragment.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class LiveFragmentBinding {
    public final ConstraintLayout root;
    public final LinearLayout liveListContainer;
    public final LinearLayout liveRowsContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvLiveEmpty;

    public LiveFragmentBinding(ConstraintLayout root, LinearLayout liveListContainer, LinearLayout liveRowsContainer, SwipeRefreshLayout swipeRefresh, TextView tvLiveEmpty) {
        this.root = root;
        this.liveListContainer = liveListContainer;
        this.liveRowsContainer = liveRowsContainer;
        this.swipeRefresh = swipeRefresh;
        this.tvLiveEmpty = tvLiveEmpty;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
