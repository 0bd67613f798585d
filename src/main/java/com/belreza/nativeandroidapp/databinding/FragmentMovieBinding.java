package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/fragment_movie.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentMovieBinding {
    public final ConstraintLayout root;
    public final LinearLayout movieCityRow;
    public final LinearLayout movieContentLayout;
    public final GridLayout movieGrid;
    public final LinearLayout movieRecommendRow;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvMovieCityTitle;
    public final TextView tvMovieEmpty;
    public final TextView tvMovieRecommendTitle;

    public FragmentMovieBinding(ConstraintLayout root, LinearLayout movieCityRow, LinearLayout movieContentLayout, GridLayout movieGrid, LinearLayout movieRecommendRow, SwipeRefreshLayout swipeRefresh, TextView tvMovieCityTitle, TextView tvMovieEmpty, TextView tvMovieRecommendTitle) {
        this.root = root;
        this.movieCityRow = movieCityRow;
        this.movieContentLayout = movieContentLayout;
        this.movieGrid = movieGrid;
        this.movieRecommendRow = movieRecommendRow;
        this.swipeRefresh = swipeRefresh;
        this.tvMovieCityTitle = tvMovieCityTitle;
        this.tvMovieEmpty = tvMovieEmpty;
        this.tvMovieRecommendTitle = tvMovieRecommendTitle;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
