/*
 * Sends a click on a home list item to the callback of the view holder it was built with. The
 * index decides how the stored holder is read. With 0 or 1 it is treated as an ItemViewHolder and
 * its onItemClick gets the stored product. With any other value it is treated as a
 * BannerViewHolder and its onClickListener gets the product.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.runtime.Intrinsics;

import com.belreza.nativeandroidapp.model.Product;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int index;
    public final RecyclerView.ViewHolder onFail;
    public final Product RESPONSE;

    /**
     * Only stores its arguments; nothing is checked until a click arrives.
     */
    public DelegatingClickListener(RecyclerView.ViewHolder viewHolder, Product product, int index) {
        this.index = index;
        this.onFail = viewHolder;
        this.RESPONSE = product;
    }

    @Override
    public final void onClick(View view) {
        // The index and the holder type must match, since a holder of the other type fails the
        // cast before any callback runs.
        switch (index) {
            case 0:
                {
                    ItemViewHolder holder = (ItemViewHolder) this.onFail;
                    Intrinsics.checkNotNullParameter("this$0", holder);
                    Product product = this.RESPONSE;
                    Intrinsics.checkNotNullParameter("$item", product);
                    holder.onItemClick.invoke(product);
                    return;
                }
            case 1:
                {
                    ItemViewHolder holder = (ItemViewHolder) this.onFail;
                    Intrinsics.checkNotNullParameter("this$0", holder);
                    Product product = this.RESPONSE;
                    Intrinsics.checkNotNullParameter("$item", product);
                    holder.onItemClick.invoke(product);
                    return;
                }
            default:
                {
                    BannerViewHolder holder = (BannerViewHolder) this.onFail;
                    Intrinsics.checkNotNullParameter("this$0", holder);
                    Product product = this.RESPONSE;
                    Intrinsics.checkNotNullParameter("$product", product);
                    holder.onClickListener.invoke(product);
                    return;
                }
        }
    }
}
