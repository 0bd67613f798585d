/*
 * Finds the main screen's views by id under one root and keeps them in final fields. inflate
 * creates the layout and hands its root to bind. bind looks up each required view in a fixed order
 * and fails on the first one that is absent. Only a fully found set reaches the private
 * constructor, so every public field of a returned binding is non-null.
 */
package com.belreza.nativeandroidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.belreza.nativeandroidapp.R;

/** View binding of layout/activity_main.xml, as ViewBinding generates it. */
public final class ActivityMainBinding {
    /**
     * Private, unlike the view fields; getRoot is its only reader outside the class.
     */
    private final FrameLayout rootView;
    public final ViewPager2 viewPager;
    public final LinearLayout bottomTabBar;
    public final FrameLayout firstLaunchLoadingOverlay;
    public final ImageView ivTabGame;
    public final LinearLayout tabHome;
    public final LinearLayout tabMovie;
    public final LinearLayout tabLive;
    public final LinearLayout tabGame;
    public final LinearLayout tabAppoint;
    public final LinearLayout tabLottery;
    public final LinearLayout tabShop;
    public final TextView tvHome;
    public final TextView tvMovie;
    public final TextView tvLive;
    public final TextView tvGame;
    public final TextView tvAppoint;
    public final TextView tvLottery;
    public final TextView tvShop;

    /**
     * Private, so a binding is only built by bind after every lookup has succeeded.
     */
    private ActivityMainBinding(FrameLayout rootView, ViewPager2 viewPager, LinearLayout bottomTabBar, FrameLayout firstLaunchLoadingOverlay, ImageView ivTabGame, LinearLayout tabHome, LinearLayout tabMovie, LinearLayout tabLive, LinearLayout tabGame, LinearLayout tabAppoint, LinearLayout tabLottery, LinearLayout tabShop, TextView tvHome, TextView tvMovie, TextView tvLive, TextView tvGame, TextView tvAppoint, TextView tvLottery, TextView tvShop) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.bottomTabBar = bottomTabBar;
        this.firstLaunchLoadingOverlay = firstLaunchLoadingOverlay;
        this.ivTabGame = ivTabGame;
        this.tabHome = tabHome;
        this.tabMovie = tabMovie;
        this.tabLive = tabLive;
        this.tabGame = tabGame;
        this.tabAppoint = tabAppoint;
        this.tabLottery = tabLottery;
        this.tabShop = tabShop;
        this.tvHome = tvHome;
        this.tvMovie = tvMovie;
        this.tvLive = tvLive;
        this.tvGame = tvGame;
        this.tvAppoint = tvAppoint;
        this.tvLottery = tvLottery;
        this.tvShop = tvShop;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the caller must add the
        // returned root to a hierarchy itself. With no parent, the root's layout_ attributes are
        // not turned into LayoutParams.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        // id always holds the resource id of the lookup in progress, so the catch can name the
        // view that was missing.
        int id = 0;
        try {
            id = R.id.viewPager;
            // findViewById searches rootView and its descendants and returns null when no view has
            // the id; the next line turns that null into an exception.
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) throw new NullPointerException();
            id = R.id.bottomTabBar;
            LinearLayout bottomTabBar = rootView.findViewById(id);
            if (bottomTabBar == null) throw new NullPointerException();
            id = R.id.firstLaunchLoadingOverlay;
            FrameLayout firstLaunchLoadingOverlay = rootView.findViewById(id);
            if (firstLaunchLoadingOverlay == null) throw new NullPointerException();
            id = R.id.ivTabGame;
            ImageView ivTabGame = rootView.findViewById(id);
            if (ivTabGame == null) throw new NullPointerException();
            // The seven tab containers come next, then the seven tab labels. The order only
            // decides which missing view is reported first.
            id = R.id.tabHome;
            LinearLayout tabHome = rootView.findViewById(id);
            if (tabHome == null) throw new NullPointerException();
            id = R.id.tabMovie;
            LinearLayout tabMovie = rootView.findViewById(id);
            if (tabMovie == null) throw new NullPointerException();
            id = R.id.tabLive;
            LinearLayout tabLive = rootView.findViewById(id);
            if (tabLive == null) throw new NullPointerException();
            id = R.id.tabGame;
            LinearLayout tabGame = rootView.findViewById(id);
            if (tabGame == null) throw new NullPointerException();
            id = R.id.tabAppoint;
            LinearLayout tabAppoint = rootView.findViewById(id);
            if (tabAppoint == null) throw new NullPointerException();
            id = R.id.tabLottery;
            LinearLayout tabLottery = rootView.findViewById(id);
            if (tabLottery == null) throw new NullPointerException();
            id = R.id.tabShop;
            LinearLayout tabShop = rootView.findViewById(id);
            if (tabShop == null) throw new NullPointerException();
            id = R.id.tvHome;
            TextView tvHome = rootView.findViewById(id);
            if (tvHome == null) throw new NullPointerException();
            id = R.id.tvMovie;
            TextView tvMovie = rootView.findViewById(id);
            if (tvMovie == null) throw new NullPointerException();
            id = R.id.tvLive;
            TextView tvLive = rootView.findViewById(id);
            if (tvLive == null) throw new NullPointerException();
            id = R.id.tvGame;
            TextView tvGame = rootView.findViewById(id);
            if (tvGame == null) throw new NullPointerException();
            id = R.id.tvAppoint;
            TextView tvAppoint = rootView.findViewById(id);
            if (tvAppoint == null) throw new NullPointerException();
            id = R.id.tvLottery;
            TextView tvLottery = rootView.findViewById(id);
            if (tvLottery == null) throw new NullPointerException();
            id = R.id.tvShop;
            TextView tvShop = rootView.findViewById(id);
            if (tvShop == null) throw new NullPointerException();
            // The cast assumes the layout's top view is a FrameLayout. Any other type throws
            // ClassCastException, which the catch below does not handle.
            return new ActivityMainBinding((FrameLayout) rootView, viewPager, bottomTabBar, firstLaunchLoadingOverlay, ivTabGame, tabHome, tabMovie, tabLive, tabGame, tabAppoint, tabLottery, tabShop, tvHome, tvMovie, tvLive, tvGame, tvAppoint, tvLottery, tvShop);
        } catch (NullPointerException e) {
            // For example, if tabHome and tabMovie are found but tabLive is not, id is
            // R.id.tabLive here, and the message ends with the full resource name, of the form
            // package:id/tabLive. Views after the first missing one are never looked up, so only
            // one is reported.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
    }
}
