package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.ImageView;
import com.google.android.material.card.MaterialCardView;

/** View binding of layout/item_banner.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class ItemBannerBinding {
    public final MaterialCardView root;
    public final ImageView image;

    public ItemBannerBinding(MaterialCardView root, ImageView image) {
        this.root = root;
        this.image = image;
    }

    public MaterialCardView getRoot() {
        return root;
    }
}
