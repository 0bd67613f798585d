package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.ImageView;
import com.google.android.material.card.MaterialCardView;

/** View binding of layout/item_gallery.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class ItemGalleryBinding {
    public final MaterialCardView root;
    public final ImageView image;

    public ItemGalleryBinding(MaterialCardView root, ImageView image) {
        this.root = root;
        this.image = image;
    }

    public MaterialCardView getRoot() {
        return root;
    }
}
