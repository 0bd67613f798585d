/*
 * Holds the bound views of one home product card and the callback that, in DelegatingClickListener
 * cases 0 and 1, receives that card's product on click.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import app.runtime.Intrinsics;

import com.belreza.nativeandroidapp.databinding.ItemHomeProductBinding;

import kotlin.jvm.functions.Function1;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ItemHomeProductBinding state;
    public final Function1 onItemClick;

    public ItemViewHolder(ItemHomeProductBinding state, Function1 onItemClick) {
        super(state.root);
        Intrinsics.checkNotNullParameter("onClick", onItemClick);
        this.state = state;
        this.onItemClick = onItemClick;
    }
}
