package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View binding of layout/fragment_shop.xml, as ViewBinding generates it; the screen binds it by hand. */
public final class FragmentShopBinding {
    public final ConstraintLayout root;
    public final LinearLayout shopListContainer;
    public final LinearLayout shopRowsContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvShopEmpty;

    public FragmentShopBinding(ConstraintLayout root, LinearLayout shopListContainer, LinearLayout shopRowsContainer, SwipeRefreshLayout swipeRefresh, TextView tvShopEmpty) {
        this.root = root;
        this.shopListContainer = shopListContainer;
        this.shopRowsContainer = shopRowsContainer;
        this.swipeRefresh = swipeRefresh;
        this.tvShopEmpty = tvShopEmpty;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
