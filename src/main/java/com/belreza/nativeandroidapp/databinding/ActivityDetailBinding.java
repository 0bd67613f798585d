/*
 * Holds the detail screen's views as final fields that a caller fills through the public
 * constructor. Nothing here finds or checks a view, so whatever the caller passes, null included,
 * is what the fields hold.
 */
package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

/** View binding of layout/activity_detail.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class ActivityDetailBinding {
    /**
     * The fields are public and final, so callers read views directly, and none can be replaced
     * after construction.
     */
    public final ConstraintLayout root;
    public final MaterialButton btnPrimaryAction;
    public final LinearLayout detailRecommendRows;
    public final LinearLayout detailRecommendSection;
    public final LinearLayout detailSectionD;
    public final ImageView ivBack;
    public final ImageView ivDetailHero;
    public final LinearLayout llActions;
    public final RecyclerView rvRecommend;
    public final TextView tvDesc;
    public final TextView tvDetailName;
    public final TextView tvDetailPlus;
    public final TextView tvDetailSlogan;
    public final TextView tvFallbackLabel;
    public final TextView tvFeature2;
    public final TextView tvFeature3;
    public final TextView tvFollowerCount;
    public final TextView tvFollowerLabel;
    public final TextView tvSecondaryAction;

    /**
     * Arguments are assigned in declaration order. Ten of them are TextViews and four are
     * LinearLayouts, so two swapped arguments of the same type still compile and bind the wrong
     * views.
     */
    public ActivityDetailBinding(ConstraintLayout root, MaterialButton btnPrimaryAction, LinearLayout detailRecommendRows, LinearLayout detailRecommendSection, LinearLayout detailSectionD, ImageView ivBack, ImageView ivDetailHero, LinearLayout llActions, RecyclerView rvRecommend, TextView tvDesc, TextView tvDetailName, TextView tvDetailPlus, TextView tvDetailSlogan, TextView tvFallbackLabel, TextView tvFeature2, TextView tvFeature3, TextView tvFollowerCount, TextView tvFollowerLabel, TextView tvSecondaryAction) {
        this.root = root;
        this.btnPrimaryAction = btnPrimaryAction;
        this.detailRecommendRows = detailRecommendRows;
        this.detailRecommendSection = detailRecommendSection;
        this.detailSectionD = detailSectionD;
        this.ivBack = ivBack;
        this.ivDetailHero = ivDetailHero;
        this.llActions = llActions;
        this.rvRecommend = rvRecommend;
        this.tvDesc = tvDesc;
        this.tvDetailName = tvDetailName;
        this.tvDetailPlus = tvDetailPlus;
        this.tvDetailSlogan = tvDetailSlogan;
        this.tvFallbackLabel = tvFallbackLabel;
        this.tvFeature2 = tvFeature2;
        this.tvFeature3 = tvFeature3;
        this.tvFollowerCount = tvFollowerCount;
        this.tvFollowerLabel = tvFollowerLabel;
        this.tvSecondaryAction = tvSecondaryAction;
    }

    /**
     * Returns the root given to the constructor, the same object as the public root field.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
