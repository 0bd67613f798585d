package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of layout/item_home_product.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class ItemHomeProductBinding {
    public final ConstraintLayout root;
    public final ImageView coverView;
    public final TextView badgeView;
    public final TextView tagView;
    public final TextView actionView;
    public final TextView priceView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ItemHomeProductBinding(ConstraintLayout root, ImageView coverView, TextView badgeView, TextView tagView, TextView actionView, TextView priceView, TextView titleView, TextView subtitleView) {
        this.root = root;
        this.coverView = coverView;
        this.badgeView = badgeView;
        this.tagView = tagView;
        this.actionView = actionView;
        this.priceView = priceView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
