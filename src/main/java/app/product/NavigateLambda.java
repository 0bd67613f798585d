package app.product;

import android.content.Context;

import d0.v_2;

import java.util.Set;

import model.Product;

public final class NavigateLambda extends I2.j implements H2.l_2 {
    public final v_2 fragment;
    public final Context context;
    public final Product product;
    public final String source;

    public NavigateLambda(v_2 fragment, Context context, Product product, String source) {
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
        // Nothing happens, not even the fallback, while fragment.p() is false.
        if (this.fragment.p()) {
            Set set = ProductClickNavigator.ALLOWED_SCHEMES;
            Context context = this.context;
            // Falls back to the in-app detail screen whenever the external URL is refused or fails
            // to open.
            if (!ProductClickNavigator.openExternalUrl(context, target)) {
                this.fragment.L(ProductClickNavigator.createDetailIntent(context, this.product, this.source));
            }
        }
        return t2.l_2.a;
    }
}
