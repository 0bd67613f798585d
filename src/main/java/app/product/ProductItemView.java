/*
 * Builds a product grid cell in code: a vertical, horizontally centred stack of a square image, a
 * one-line title and a fixed-size subtitle label, all sized through dp. bind fills the cell from a
 * Product, loads its image, logs a redacted audit line and installs a listener that passes the
 * product to the caller's function.
 */
package app.product;

import androidx.core.content.ContextCompat;

import app.outbox.CommonUtils;

import coil.request.ImageRequest;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreza.nativeandroidapp.model.Product;

public final class ProductItemView extends LinearLayout {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ProductItemView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClipToPadding(false);
        ImageView imageView = new ImageView(context);
        // clipToOutline clips the image to the outline of this background drawable, so the picture
        // takes the background's shape.
        imageView.setBackground(ContextCompat.getDrawable(context, 2131165328));
        imageView.setClipToOutline(true);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageDrawable(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView = imageView;
        addView(imageView, new LinearLayout.LayoutParams(dp(60), dp(60)));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(12.0f);
        textView.setTypeface(Typeface.DEFAULT, 0);
        textView.setTextColor(ContextCompat.getColor(context, 2131034923));
        this.titleView = textView;
        // Width -1 stretches the title across the cell; the 18dp height and maxLines 1 keep it to
        // one ellipsized line.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, dp(18));
        params2.topMargin = dp(4);
        addView(textView, params2);
        TextView textView2 = new TextView(context);
        textView2.setGravity(Gravity.CENTER);
        textView2.setIncludeFontPadding(false);
        textView2.setText(context.getString(2131755124));
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setTextSize(11.0f);
        textView2.setTypeface(Typeface.DEFAULT, 0);
        textView2.setTextColor(ContextCompat.getColor(context, 2131034908));
        textView2.setBackgroundResource(2131165317);
        this.subtitleView = textView2;
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(dp(68), dp(24));
        params3.topMargin = dp(4);
        addView(textView2, params3);
        // With no AttributeSet this reads android:text from the context's theme; a missing value
        // becomes an empty string, and the array is recycled right after.
        TypedArray attributes = context.obtainStyledAttributes(null, new int[]{android.R.attr.text});
        app.runtime.Intrinsics.checkNotNullExpressionValue("obtainStyledAttributes(...)", attributes);
        String string = attributes.getString(0);
        if (string == null) {
            string = "";
        }
        attributes.recycle();
        // Splitting with limit 2 keeps only the text before the first newline. An empty string
        // splits into one empty part, so the title starts empty until bind replaces it.
        String firstLine = (String) CollectionsKt.firstOrNull(StringsKt.split(string, new char[]{'\n'}, false, 2));
        textView.setText(firstLine != null ? firstLine : "");
        textView2.setText(getContext().getString(2131755124));
    }

    public final void bind(Product product, Function1 onClick) {
        app.runtime.Intrinsics.checkNotNullParameter("product", product);
        this.titleView.setText(product.name);
        this.subtitleView.setText(getContext().getString(2131755124));
        // Color 0 is fully transparent, so while loading and on error the image shows only its
        // background.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        ImageView imageView = this.imageView;
        CommonUtils.loadImage(imageView, product.image.resolve(), (Function1<ImageRequest.Builder, Unit>) builder -> {
            builder.placeholder(colorDrawable);
            builder.error(colorDrawable);
            return Unit.INSTANCE;
        });
        // Only the scale type and whether the path before any '?' ends in .gif, ignoring case, are
        // logged; a.GIF?x=1 gives true. Without a '?', the whole URL is checked.
        Log.d("ImageAudit", "entry_grid image=redacted gif=" + StringsKt.endsWith(StringsKt.substringBefore(product.imageUrl, '?', product.imageUrl), ".gif", true) + " scaleType=" + imageView.getScaleType());
        // Each bind replaces the previous listener, so a reused cell clicks through to the latest
        // product only.
        setOnClickListener(new ProductClickListener(onClick, product, 0));
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive values to
     * nearest: dp(4) at density 2.625 is 10.5 plus 0.5, giving 11.
     */
    public final int dp(int i) {
        return (int) ((i * getResources().getDisplayMetrics().density) + 0.5f);
    }
}
