/*
 * Holds the home screen's views in final fields. Fourteen come unchecked from the public
 * constructor's arguments. tvCityStatus alone is looked up from root inside the constructor, so it
 * is the only field whose value depends on the inflated layout rather than on the caller.
 */
package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.belreza.nativeandroidapp.R;

/** View binding of layout/fragment_home.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentHomeBinding {
    public final ConstraintLayout root;
    public final LinearLayout contentLayout;
    public final ViewPager2 homeBannerPager;
    public final LinearLayout homeCityRow;
    public final GridLayout homeGrid;
    public final SwipeRefreshLayout swipeRefresh;
    public final ProgressBar loadingPanel;
    public final LinearLayout recommendSkeletonRow;
    public final RecyclerView rvProducts;
    public final FrameLayout stateOverlay;
    public final TextView tvHomeCityTitle;
    public final TextView tvRecommendAppTitle;
    public final TextView tvTitle;
    public final TextView tvState;
    public final TextView tvCityStatus;

    /**
     * Swapped arguments among the three LinearLayouts or the four TextViews still compile.
     */
    public FragmentHomeBinding(ConstraintLayout root, LinearLayout contentLayout, ViewPager2 homeBannerPager, LinearLayout homeCityRow, GridLayout homeGrid, SwipeRefreshLayout swipeRefresh, ProgressBar loadingPanel, LinearLayout recommendSkeletonRow, RecyclerView rvProducts, FrameLayout stateOverlay, TextView tvHomeCityTitle, TextView tvRecommendAppTitle, TextView tvTitle, TextView tvState) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.homeBannerPager = homeBannerPager;
        this.homeCityRow = homeCityRow;
        this.homeGrid = homeGrid;
        this.swipeRefresh = swipeRefresh;
        this.loadingPanel = loadingPanel;
        this.recommendSkeletonRow = recommendSkeletonRow;
        this.rvProducts = rvProducts;
        this.stateOverlay = stateOverlay;
        this.tvHomeCityTitle = tvHomeCityTitle;
        this.tvRecommendAppTitle = tvRecommendAppTitle;
        this.tvTitle = tvTitle;
        this.tvState = tvState;
        // root must be non-null here, since it is dereferenced. findViewById returns null when the
        // layout has no view with this id, and that null is stored without a check, so
        // tvCityStatus may be null even when every other field is set.
        this.tvCityStatus = root.findViewById(R.id.tv_city_status);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
