/*
 * A single RecyclerView adapter serves three lists, chosen by viewType: banners (0), home product
 * cards (1) and gallery images (2). Each callback switches on viewType and casts the holder and
 * the items to the types for that mode, so a list must hold only Products in modes 0 and 1 and
 * MediaTargets in mode 2. The banner count is multiplied so the pager can keep scrolling, and
 * positions are mapped back by modulo. Images load on bind, are loaded again on attach when the
 * view has no tag, and are released or the holder is marked on recycle. In mode 2, clickListener
 * holds a weak reference to the attached list.
 */
package app.home;

import app.font.CompatUtils;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreza.nativeandroidapp.databinding.ItemHomeProductBinding;
import app.gallery.GalleryViewHolder;
import app.media.MediaTarget;
import com.belreza.nativeandroidapp.model.Product;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import app.outbox.CommonUtils;
import com.belreza.nativeandroidapp.databinding.ItemBannerBinding;
import com.belreza.nativeandroidapp.databinding.ItemGalleryBinding;
import kotlin.text.StringsKt;

import com.google.android.material.card.MaterialCardView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import app.runtime.Intrinsics;

/**
 * Adapter for the home banner pager (mode 0), the home item list (mode 1) and the gallery
 * (mode 2). Banners loop when more than one exists.
 */
public final class HomeAdapter extends RecyclerView.Adapter {

  /**
   * 0 means banners and 1 means product cards; the no-argument constructor uses 2 for the gallery.
   */
  public final int viewType;

  /**
   * Elements are cast on bind, so an element of the wrong type for the mode throws
   * ClassCastException.
   */
  public final ArrayList items;

  /** Click handler in modes 0 and 1; weak reference to the attached RecyclerView in mode 2. */
  public Object clickListener;

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    // The weak reference is cleared only when it points to the RecyclerView being detached, so
    // detaching from another list keeps it.
    switch (this.viewType) {
      case 2:
        Intrinsics.checkNotNullParameter("recyclerView", recyclerView);
        WeakReference weakReference = (WeakReference) this.clickListener;
        if ((weakReference != null ? (RecyclerView) weakReference.get() : null) == recyclerView) {
          this.clickListener = null;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Gallery mode starts with no listener; onAttachedToRecyclerView later stores the weak reference
   * in clickListener.
   */
  public HomeAdapter() {
    super();
    this.viewType = 2;
    this.items = new ArrayList<>();
  }

  /**
   * The Kotlin one-argument function is stored untyped and is cast to Function1 when each holder
   * is created in modes 0 and 1.
   */
  public HomeAdapter(int viewType, Function1 listener) {
    super();
    this.viewType = viewType;
    this.clickListener = listener;
    this.items = new ArrayList<>();
  }

  @Override
  public final int getItemCount() {
    switch (this.viewType) {
      case 0:
        {
          // Several banners are repeated 1000 times so the pager can keep scrolling
          int count = this.items.size();
          // Example: 3 banners give 3000 positions, and position 1000 shows banner 1000 % 3 = 1. A
          // single banner stays at 1 and does not loop, and an empty list gives 0.
          return count > 1 ? count * 1000 : count;
        }
      case 1:
        {
          return this.items.size();
        }
      default:
        {
          return this.items.size();
        }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    switch (this.viewType) {
      case 0:
        {
          Intrinsics.checkNotNullParameter("parent", parent);
          View view =
              LayoutInflater.from(parent.getContext())
                  .inflate(2131427390, parent, false);
          // id names the lookup in the exception thrown when the view is missing.
          int id = 2131230985;
          ImageView ivBanner = (ImageView) CompatUtils.findChildViewById(view, 2131230985);
          if (ivBanner == null) {
            throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
          }
          ItemBannerBinding binding = new ItemBannerBinding((MaterialCardView) view, ivBanner);
          // Every banner holder shares the adapter's one click function.
          return new BannerViewHolder(binding, (Function1) this.clickListener);
        }
      case 1:
        {
          Intrinsics.checkNotNullParameter("parent", parent);
          View view =
              LayoutInflater.from(parent.getContext())
                  .inflate(2131427392, parent, false);
          // id follows each lookup in turn, so the exception below names the first view that was
          // not found.
          int id = 2131230987;
          ImageView ivCover = (ImageView) CompatUtils.findChildViewById(view, 2131230987);
          if (ivCover != null) {
            id = 2131230990;
            // This view is only checked for presence; it is not passed to the binding.
            if (CompatUtils.findChildViewById(view, 2131230990) != null) {
              id = 2131231309;
              TextView tvAdBadge = (TextView) CompatUtils.findChildViewById(view, 2131231309);
              if (tvAdBadge != null) {
                id = 2131231311;
                TextView tvCornerRibbon = (TextView) CompatUtils.findChildViewById(view, 2131231311);
                if (tvCornerRibbon != null) {
                  id = 2131231318;
                  TextView tvInstall = (TextView) CompatUtils.findChildViewById(view, 2131231318);
                  if (tvInstall != null) {
                    id = 2131231324;
                    TextView tvPrice = (TextView) CompatUtils.findChildViewById(view, 2131231324);
                    if (tvPrice != null) {
                      id = 2131231338;
                      TextView tvTitle = (TextView) CompatUtils.findChildViewById(view, 2131231338);
                      if (tvTitle != null) {
                        id = 2131231348;
                        TextView tvTitle2 = (TextView) CompatUtils.findChildViewById(view, 2131231348);
                        if (tvTitle2 != null) {
                          ItemHomeProductBinding binding =
                              new ItemHomeProductBinding(
                                  (ConstraintLayout) view,
                                  ivCover,
                                  tvAdBadge,
                                  tvCornerRibbon,
                                  tvInstall,
                                  tvPrice,
                                  tvTitle,
                                  tvTitle2);
                          return new ItemViewHolder(binding, (Function1) this.clickListener);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          // Reached when any lookup failed; id still holds the failed lookup.
          throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
      default:
        {
          Intrinsics.checkNotNullParameter("parent", parent);
          View view =
              LayoutInflater.from(parent.getContext())
                  .inflate(2131427391, parent, false);
          int id = 2131230991;
          ImageView ivGallery = (ImageView) CompatUtils.findChildViewById(view, 2131230991);
          if (ivGallery == null) {
            throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
          }
          ItemGalleryBinding binding = new ItemGalleryBinding((MaterialCardView) view, ivGallery);
          // Gallery holders get no click function.
          return new GalleryViewHolder(binding);
        }
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    switch (this.viewType) {
      case 2:
        {
          Intrinsics.checkNotNullParameter("recyclerView", recyclerView);
          // In gallery mode, clickListener now holds a weak reference, so the adapter does not
          // keep the RecyclerView alive. onViewDetachedFromWindow reads it back.
          this.clickListener = new WeakReference<>(recyclerView);
          break;
        }
      default:
        break;
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (this.viewType) {
      case 0:
        {
          BannerViewHolder holder2 = (BannerViewHolder) holder;
          // Maps a looped position back to a real item. Example: position 2005 with 4 banners
          // shows item 2005 % 4 = 1. The isEmpty test avoids a modulo by zero.
          Product product =
              (Product) this.items.get(this.items.isEmpty() ? 0 : position % this.items.size());
          Intrinsics.checkNotNullParameter("product", product);
          // Stored so onViewAttachedToWindow can reload the image and onViewRecycled can clear it.
          holder2.product = product;
          ItemBannerBinding binding = holder2.binding;
          ((ImageView) binding.image).setScaleType(ImageView.ScaleType.CENTER_CROP);
          ImageView ivBanner = (ImageView) binding.image;
          Intrinsics.checkNotNullExpressionValue("ivBanner", ivBanner);
          // The scale type is set again on every bind because holders are reused. The same load is
          // repeated on attach when the image has no tag.
          CommonUtils.loadImage(
              ivBanner, product.image.resolve(), ImageLoadAction.centerCropConfig);
          // The URL is hidden. The log records whether the part before any '?' ends with .gif,
          // ignoring case (for example "a/b.GIF?x=1" gives true), and the scale type.
          Log.d(
              "ImageAudit",
              "banner_viewpager image="
                  + "redacted"
                  + " gif="
                  + StringsKt.endsWith(StringsKt.substringBefore(product.imageUrl, '?', product.imageUrl), ".gif", true)
                  + " scaleType="
                  + ((ImageView) binding.image).getScaleType());
          // Banner taps use DelegatingClickListener mode 2; the product card uses modes 0 and 1.
          DelegatingClickListener action = new DelegatingClickListener(holder2, product, 2);
          ((MaterialCardView) binding.root).setOnClickListener(action);
          break;
        }
      case 1:
        {
          ItemViewHolder holder2 = (ItemViewHolder) holder;
          // No modulo here: the product list does not loop, so position indexes items directly.
          Product product = (Product) this.items.get(position);
          Intrinsics.checkNotNullParameter("item", product);
          ItemHomeProductBinding binding = holder2.state;
          Context context = binding.root.getContext();
          TextView textView = (TextView) binding.titleView;
          String str = product.title;
          textView.setText(str);
          TextView textView2 = (TextView) binding.subtitleView;
          String str2 = product.subtitle;
          textView2.setText(str2);
          String str3 = product.price;
          // A blank or whitespace-only price is formatted as "0".
          String str4 = context.getString(2131755373, StringsKt.isBlank(str3) ? "0" : str3);
          ((TextView) binding.priceView).setText(str4);
          ((TextView) binding.badgeView).setVisibility(product.showBadge ? 0 : 8);
          // 0 and 8 are View.VISIBLE and View.GONE, so a hidden tag or badge takes no space.
          binding.tagView.setVisibility(product.showTag ? 0 : 8);
          ImageView ivCover = (ImageView) binding.coverView;
          Intrinsics.checkNotNullExpressionValue("ivCover", ivCover);
          CommonUtils.loadImage(
              ivCover, product.image.resolve(), ImageLoadAction.thumbnailConfig);
          // The whole card and the action view get separate listeners (modes 0 and 1), so the two
          // taps can be handled differently.
          DelegatingClickListener action = new DelegatingClickListener(holder2, product, 0);
          binding.root.setOnClickListener(action);
          DelegatingClickListener action2 = new DelegatingClickListener(holder2, product, 1);
          binding.actionView.setOnClickListener(action2);
          break;
        }
      default:
        {
          GalleryViewHolder holder2 = (GalleryViewHolder) holder;
          MediaTarget image = (MediaTarget) this.items.get(position);
          Intrinsics.checkNotNullParameter("image", image);
          // Stored so onViewAttachedToWindow can reload this image.
          holder2.image = image;
          ImageView ivGallery = (ImageView) holder2.binding.image;
          Intrinsics.checkNotNullExpressionValue("ivGallery", ivGallery);
          CommonUtils.loadImage(
              ivGallery, image.resolve(), ImageLoadAction.thumbnailConfig);
          break;
        }
    }
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    switch (this.viewType) {
      case 0:
        {
          BannerViewHolder holder2 = (BannerViewHolder) holder;
          // The image is reloaded only when the holder still has an adapter position (-1 means
          // none) and the image has no tag under this key.
          if (holder2.getBindingAdapterPosition() == -1 || ((ImageView) holder2.binding.image).getTag(2131231365) != null) break;
          Product data = holder2.product;
          // product is null after onViewRecycled, so a recycled holder is not reloaded.
          if (data == null) break;
          ((ImageView) holder2.binding.image).setScaleType(ImageView.ScaleType.CENTER_CROP);
          ImageView ivBanner = (ImageView) holder2.binding.image;
          Intrinsics.checkNotNullExpressionValue("ivBanner", ivBanner);
          CommonUtils.loadImage(ivBanner, data.image.resolve(), ImageLoadAction.centerCropConfig);
          break;
        }
      case 2:
        {
          GalleryViewHolder holder2 = (GalleryViewHolder) holder;
          // Same rule as for banners: a holder with a position and an untagged image that still
          // has its MediaTarget is reloaded.
          if (holder2.getBindingAdapterPosition() == -1 || ((ImageView) holder2.binding.image).getTag(2131231365) != null) break;
          MediaTarget data = holder2.image;
          if (data == null) break;
          ImageView ivGallery = (ImageView) holder2.binding.image;
          Intrinsics.checkNotNullExpressionValue("ivGallery", ivGallery);
          CommonUtils.loadImage(ivGallery, data.resolve(), ImageLoadAction.thumbnailConfig);
          break;
        }
      default:
        break;
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    switch (this.viewType) {
      case 0:
        {
          BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
          break;
        }
      case 2:
        {
          GalleryViewHolder holder2 = (GalleryViewHolder) holder;
          // Gets back the RecyclerView stored by onAttachedToRecyclerView. If the reference, the
          // list or its manager is missing, isVisible becomes false or layoutManager stays null.
          WeakReference weakReference = (WeakReference) this.clickListener;
          LinearLayoutManager layoutManager = null;
          RecyclerView recyclerView = null;
          if (weakReference != null) {
            recyclerView = (RecyclerView) weakReference.get();
          }
          RecyclerView.LayoutManager manager =
              recyclerView != null ? recyclerView.getLayoutManager() : null;
          if (manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) manager;
          }
          int position = holder2.getBindingAdapterPosition();
          Rect visible = new Rect();
          LifecycleOwner owner;
          Lifecycle lifecycle;
          Lifecycle.State currentState;
          // The list counts as visible only when it is attached and shown, its window is visible
          // (0 is View.VISIBLE), its lifecycle is at least RESUMED, and its on-screen rectangle is
          // not empty.
          boolean isVisible =
              recyclerView != null
                  && recyclerView.isAttachedToWindow()
                  && recyclerView.isShown()
                  && recyclerView.getWindowVisibility() == 0
                  && (owner = ViewTreeLifecycleOwner.get(recyclerView)) != null
                  && (lifecycle = owner.getLifecycle()) != null
                  && (currentState = lifecycle.getCurrentState()) != null
                  && currentState.compareTo(Lifecycle.State.RESUMED) >= 0
                  && recyclerView.getGlobalVisibleRect(visible)
                  && visible.width() > 0
                  && visible.height() > 0;
          // A holder with no adapter position (-1) skips these checks and is always marked.
          if (position != -1) {
            // In a visible list, only items outside the visible range or off screen are marked
            if (!isVisible || layoutManager == null) {
              break;
            }
            // Example: first 3, last 7 and position 9 give outOfRange true. When nothing is
            // visible, first is -1 and outOfRange stays false.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            boolean outOfRange =
                first != -1 && last >= first && (first > position || position > last);
            Rect itemRect = new Rect();
            View itemView = holder2.itemView;
            // The item counts as off screen only while it is still a child of this list and its
            // on-screen rectangle is empty or does not overlap the list's rectangle.
            boolean offScreen =
                itemView.getParent() == recyclerView
                    && !(itemView.getGlobalVisibleRect(itemRect) && Rect.intersects(visible, itemRect));
            // A holder inside the visible range that still overlaps the list keeps its state.
            if (!outOfRange && !offScreen) {
              break;
            }
          }
          // setRecycled(false) is reached for holders with no position, and for holders leaving a
          // visible list out of range or off screen; onViewRecycled later sets it to true.
          holder2.setRecycled(false);
          break;
        }
      default:
        break;
    }
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    switch (this.viewType) {
      case 0:
        {
          BannerViewHolder holder2 = (BannerViewHolder) holder;
          Intrinsics.checkNotNullParameter("holder", holder2);
          // The finally block clears product even if releasing the image throws, so
          // onViewAttachedToWindow does not reload an old product.
          try {
            ImageView imageView = (ImageView) holder2.binding.image;
            Intrinsics.checkNotNullExpressionValue("ivBanner", imageView);
            CommonUtils.releaseImage(imageView);
          } finally {
            holder2.product = null;
          }
          break;
        }
      case 1:
        {
          ItemViewHolder holder2 = (ItemViewHolder) holder;
          Intrinsics.checkNotNullParameter("holder", holder2);
          ImageView imageView2 = (ImageView) holder2.state.coverView;
          Intrinsics.checkNotNullExpressionValue("ivCover", imageView2);
          // Item holders keep no bound product, so only the cover image is released.
          CommonUtils.releaseImage(imageView2);
          break;
        }
      default:
        {
          GalleryViewHolder holder3 = (GalleryViewHolder) holder;
          Intrinsics.checkNotNullParameter("holder", holder3);
          // Gallery holders are only marked as recycled here; their image reference stays until
          // the next bind replaces it.
          holder3.setRecycled(true);
          break;
        }
    }
  }
}
