/*
 * Holds one banner card's binding, the click function passed in by the adapter, and the product
 * currently shown. HomeAdapter sets the product on bind and clears it on recycle.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import com.belreza.nativeandroidapp.databinding.ItemBannerBinding;
import com.belreza.nativeandroidapp.model.Product;

import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.functions.Function1;
import app.runtime.Intrinsics;

public final class BannerViewHolder extends RecyclerView.ViewHolder {
  public final ItemBannerBinding binding;

  public final Function1 onClickListener;

  public Product product;

  public BannerViewHolder(
      ItemBannerBinding binding, Function1 onClick) {
    // The binding root must be a MaterialCardView, or this cast throws.
    super((MaterialCardView) binding.root);
    Intrinsics.checkNotNullParameter("onClick", onClick);
    this.binding = binding;
    this.onClickListener = onClick;
  }
}
