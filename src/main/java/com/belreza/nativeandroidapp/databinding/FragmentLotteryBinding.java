package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/fragment_lottery.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentLotteryBinding {
    public final ConstraintLayout root;
    public final LinearLayout lotteryContentLayout;
    public final GridLayout lotteryGrid;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvLotteryEmpty;

    public FragmentLotteryBinding(ConstraintLayout root, LinearLayout lotteryContentLayout, GridLayout lotteryGrid, SwipeRefreshLayout swipeRefresh, TextView tvLotteryEmpty) {
        this.root = root;
        this.lotteryContentLayout = lotteryContentLayout;
        this.lotteryGrid = lotteryGrid;
        this.swipeRefresh = swipeRefresh;
        this.tvLotteryEmpty = tvLotteryEmpty;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
