/*
 * Binds one Product onto one card view, with kind choosing which card layout is filled and which
 * click handler is installed. Kinds 0, 2 and 4 pass the card to ProductViewUtils.bindProductCard
 * with a callback that opens a detail screen on the target fragment. Kinds 1 and 3 and the default
 * find their own child views, load the image through CommonUtils.loadImage, fill the text, log an
 * image audit line and attach a ProductClickListener to the whole card. The binder holds only kind
 * and target, so one instance can bind any number of cards, and every branch returns
 * Unit.INSTANCE.
 */
package app.appointment.ui;

import androidx.core.content.ContextCompat;

import app.runtime.Intrinsics;

import com.belreza.nativeandroidapp.model.Product;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.outbox.CommonUtils;

import app.product.ImageVisibilityLambda;

import app.product.ProductClickListener;

import app.ui.products.ProductViewUtils;

import app.home.HomeFragment;

import app.live.LiveFragment;

import app.movie.MovieFragment;

import app.shop.ShopListFragment;

import kotlin.Unit;

import com.belreza.nativeandroidapp.R;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-argument card binder. kind picks the layout and the target type: 0 ProductListFragment, 1
 * Function1, 2 HomeFragment, 3 LiveFragment, 4 MovieFragment, anything else
 * ShopListFragment. A mismatched target throws ClassCastException.
 */
public final class ProductCardBinder extends Lambda implements Function2 {

    /**
     * Selects the branch in invoke; any value outside 0 to 4 takes the shop-row default branch.
     */
    public final int kind;

    /**
     * For kind 1 the cast happens at bind time, so a wrong target fails as soon as a card is
     * bound; for the other kinds the cast sits inside the click callback and fails only when a
     * card is tapped.
     */
    public final Object target;

    public ProductCardBinder(int kind, Object target) {
        // Arity 2 matches invoke(view, product) from Function2.
        super(2);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object view, Object product) {
        int kind = this.kind;
        // Both arguments are cast before any branch runs, so a non-View or non-Product argument
        // throws ClassCastException whatever the kind.
        View card = (View) view;
        Product product2 = (Product) product;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter("card", card);
                Intrinsics.checkNotNullParameter("product", product2);
                ProductViewUtils.bindProductCard(
                        card,
                        product2,
                        (Function1<Product, Unit>) p -> { ((ProductListFragment) target).openDetail(p); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter("card", card);
                Intrinsics.checkNotNullParameter("product", product2);
                Function1 onClick = (Function1) target;
                Intrinsics.checkNotNullParameter("onClick", onClick);
                // The expected row is a LinearLayout whose child 0 is the icon and whose child 1
                // is a LinearLayout column holding the name (child 0) and subtitle (child 1); any
                // other card type returns at once, with no text and no click listener.
                LinearLayout row = null;
                if (card instanceof LinearLayout) {
                    row = (LinearLayout) card;
                }
                if (row == null) {
                    return Unit.INSTANCE;
                }
                View iconView = row.getChildAt(0);
                // Each child lookup gives null for a missing or differently typed view, so a
                // partial layout still binds whatever views it has.
                ImageView icon = iconView instanceof ImageView ? (ImageView) iconView : null;
                View textView = row.getChildAt(1);
                LinearLayout textColumn = textView instanceof LinearLayout ? (LinearLayout) textView : null;
                View nameView = textColumn != null ? textColumn.getChildAt(0) : null;
                TextView nameText = nameView instanceof TextView ? (TextView) nameView : null;
                View subtitleView = textColumn != null ? textColumn.getChildAt(1) : null;
                TextView subtitleText = subtitleView instanceof TextView ? (TextView) subtitleView : null;
                if (icon != null) {
                    // Clipping to the outline lets the icon follow its background shape, such as
                    // rounded corners, while CENTER_CROP fills the bounds.
                    icon.setClipToOutline(true);
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    CommonUtils.loadImage(icon, product2.image.resolve(), ImageVisibilityLambda.loadImage);
                    // The scale type is read back after loading so the audit line reports the
                    // value that is actually in effect.
                    ImageView.ScaleType scaleType = icon.getScaleType();
                    Intrinsics.checkNotNullExpressionValue("getScaleType(...)", scaleType);
                    // Only whether the image is a GIF is logged, not its address.
                    Log.d("ImageAudit",
                            "recommend_app_logo image=redacted gif="
                                    + StringsKt.endsWith(StringsKt.substringBefore(product2.imageUrl, '?', product2.imageUrl), ".gif", true)
                                    + " scaleType=" + scaleType);
                }
                if (nameText != null) {
                    nameText.setText(product2.name);
                }
                // A subtitle that is empty or only whitespace is replaced by fallbackSubtitle; for
                // example "  " becomes fallbackSubtitle.
                String subtitle = product2.subtitle;
                if (StringsKt.isBlank(subtitle)) {
                    subtitle = product2.fallbackSubtitle;
                }
                if (subtitleText != null) {
                    subtitleText.setText(subtitle);
                }
                if (subtitleText != null) {
                    // When the fallback is blank as well, GONE removes the subtitle line so it
                    // takes up no space.
                    subtitleText.setVisibility(StringsKt.isBlank(subtitle) ? View.GONE : View.VISIBLE);
                }
                // The listener goes on the whole row, not the icon, so a tap anywhere on the card
                // is handled.
                card.setOnClickListener(new ProductClickListener(onClick, product2, 4));
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter("view", card);
                Intrinsics.checkNotNullParameter("product", product2);
                ProductViewUtils.bindProductCard(
                        card,
                        product2,
                        (Function1<Product, Unit>) p -> { ((HomeFragment) target).openDetail(p); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter("card", card);
                Intrinsics.checkNotNullParameter("product", product2);
                // Built before the type check, but it is only used when the card turns out to be a
                // FrameLayout.
                Function1<Product, Unit> onCityDetailClick = (Function1<Product, Unit>) p -> { ((LiveFragment) target).openDetail(p); return Unit.INSTANCE; };
                FrameLayout frame = null;
                if (card instanceof FrameLayout) {
                    frame = (FrameLayout) card;
                }
                // A card that is not a FrameLayout is left untouched and gets no click listener.
                if (frame != null) {
                    View childView = frame.getChildAt(0);
                    ImageView icon2 = childView instanceof ImageView ? (ImageView) childView : null;
                    if (icon2 != null) {
                        icon2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        CommonUtils.loadImage(icon2, product2.image.resolve(), ImageVisibilityLambda.loadImage);
                        ImageView.ScaleType scaleType2 = icon2.getScaleType();
                        Intrinsics.checkNotNullExpressionValue("getScaleType(...)", scaleType2);
                        // Unlike the inline Log.d calls in the other branches, this branch hands
                        // logging to ProductViewUtils.logImageAudit under the label "live_cover".
                        ProductViewUtils.logImageAudit("live_cover", product2.imageUrl, scaleType2);
                    }
                    TextView onlineView = (TextView) frame.findViewById(R.id.tv_live_online);
                    if (onlineView != null) {
                        // The count comes from stableRandomInRange with this product, the key
                        // "live_online" and the bounds 3050 and 7850.
                        String countText = String.valueOf(ProductViewUtils.stableRandomInRange(product2, "live_online", 3050, 7850));
                        // Appends the online label; for example a count text of "4210" gives
                        // "4210在线".
                        String suffix = countText + "在线";
                        SpannableString spannable = new SpannableString(suffix);
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. For "4210在线", characters 0
                        // to 4 (the digits) get the primary color and characters 4 to 6 get white.
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(frame.getContext(), R.color.primary)), 0, countText.length(), 33);
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(frame.getContext(), R.color.white)), countText.length(), suffix.length(), 33);
                        onlineView.setText(spannable);
                    }
                    // Attached inside the FrameLayout check, so only cards that were bound become
                    // clickable.
                    card.setOnClickListener(new ProductClickListener(onCityDetailClick, product2, 3));
                }
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter("view", card);
                Intrinsics.checkNotNullParameter("product", product2);
                ProductViewUtils.bindProductCard(
                        card,
                        product2,
                        (Function1<Product, Unit>) p -> { ((MovieFragment) target).openCityDetail(p); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter("card", card);
                Intrinsics.checkNotNullParameter("product", product2);
                Function1<Product, Unit> onDetailClick = (Function1<Product, Unit>) p -> { ((ShopListFragment) target).openDetail(p); return Unit.INSTANCE; };
                LinearLayout row2 = null;
                if (card instanceof LinearLayout) {
                    row2 = (LinearLayout) card;
                }
                if (row2 == null) {
                    return Unit.INSTANCE;
                }
                // This branch finds views by ID instead of by child position, so the layout order
                // does not matter; each view that is missing is skipped.
                ImageView image = (ImageView) row2.findViewById(R.id.iv_shop_product);
                if (image != null) {
                    // FIT_CENTER shows the whole product image with letterboxing, while the other
                    // branches crop with CENTER_CROP.
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    CommonUtils.loadImage(image, product2.image.resolve(), ImageVisibilityLambda.loadImage);
                    ImageView.ScaleType scaleType3 = image.getScaleType();
                    Intrinsics.checkNotNullExpressionValue("getScaleType(...)", scaleType3);
                    Log.d("ImageAudit",
                            "shop_product image=redacted gif="
                                    + StringsKt.endsWith(StringsKt.substringBefore(product2.imageUrl, '?', product2.imageUrl), ".gif", true)
                                    + " scaleType=" + scaleType3);
                }
                TextView titleView = (TextView) row2.findViewById(R.id.tv_shop_title);
                if (titleView != null) {
                    titleView.setText(product2.name);
                }
                TextView priceView = (TextView) row2.findViewById(R.id.tv_shop_price);
                if (priceView != null) {
                    String priceStr = product2.price;
                    // A blank price shows an em dash instead of an empty field.
                    priceView.setText(StringsKt.isBlank(priceStr) ? "—" : priceStr);
                }
                TextView soldView = (TextView) row2.findViewById(R.id.tv_shop_sold);
                if (soldView != null) {
                    String sold = product2.salesCount;
                    // A blank sales count shows as "已售0"; a count of "12" shows as "已售12".
                    soldView.setText("已售" + String.valueOf(StringsKt.isBlank(sold) ? "0" : sold));
                }
                TextView commentView = (TextView) row2.findViewById(R.id.tv_shop_your);
                if (commentView != null) {
                    String count2 = product2.reviewCount;
                    // A blank review count shows as "0评论".
                    commentView.setText((StringsKt.isBlank(count2) ? "0" : count2) + "评论");
                }
                card.setOnClickListener(new ProductClickListener(onDetailClick, product2, 2));
                return Unit.INSTANCE;
        }
    }
}
