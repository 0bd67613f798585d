/*
 * Receives a target link as its argument. If the fragment is still attached, it tries the link in
 * an external app, and when openExternalUrl returns false it opens the product detail screen with
 * the stored source instead.
 */
package app.product;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Set;

import com.belreza.nativeandroidapp.model.Product;

public final class NavigateLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final Fragment fragment;
    public final Context context;
    public final Product product;
    public final String source;

    public NavigateLambda(Fragment fragment, Context context, Product product, String source) {
        super(1);
        this.fragment = fragment;
        this.context = context;
        this.product = product;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        String target = (String) obj;
        app.runtime.Intrinsics.checkNotNullParameter("target", target);
        // When the fragment is detached nothing opens, because Fragment.startActivity needs an
        // attached host.
        if (this.fragment.isAdded()) {
            Set set = ProductClickNavigator.ALLOWED_SCHEMES;
            Context context = this.context;
            if (!ProductClickNavigator.openExternalUrl(context, target)) {
                this.fragment.startActivity(ProductClickNavigator.createDetailIntent(context, this.product, this.source));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
