/*
 * A click listener that passes its bound product to a Kotlin one-argument function;
 * ProductItemView.bind creates one per bind with variant 0. Every case of the switch performs the
 * same two checks and the same call, so behaviour does not depend on variant, and the clicked View
 * is never forwarded.
 */
package app.product;

import kotlin.jvm.functions.Function1;

import android.view.View;

import com.belreza.nativeandroidapp.model.Product;

public final class ProductClickListener implements View.OnClickListener {

    /**
     * Any int is accepted; values outside 0 to 3 reach the default branch, which does the same as
     * the others.
     */
    public final int variant;
    public final Function1 onClick;
    public final Product product;

    /**
     * Argument order differs from field order: variant comes last.
     */
    public ProductClickListener(Function1 onClick, Product product, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.product = product;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                Function1 handler = this.onClick;
                app.runtime.Intrinsics.checkNotNullParameter("$onClick", handler);
                Product product = this.product;
                app.runtime.Intrinsics.checkNotNullParameter("$product", product);
                // The handler's return value is discarded; whatever it does, such as navigation,
                // happens inside this call on the UI thread.
                handler.invoke(product);
                break;
            case 1:
                Function1 handler2 = this.onClick;
                app.runtime.Intrinsics.checkNotNullParameter("$onClick", handler2);
                Product product2 = this.product;
                app.runtime.Intrinsics.checkNotNullParameter("$product", product2);
                handler2.invoke(product2);
                break;
            case 2:
                Function1 handler3 = this.onClick;
                app.runtime.Intrinsics.checkNotNullParameter("$onClick", handler3);
                Product product3 = this.product;
                app.runtime.Intrinsics.checkNotNullParameter("$product", product3);
                handler3.invoke(product3);
                break;
            case 3:
                Function1 handler4 = this.onClick;
                app.runtime.Intrinsics.checkNotNullParameter("$onClick", handler4);
                Product product4 = this.product;
                app.runtime.Intrinsics.checkNotNullParameter("$product", product4);
                handler4.invoke(product4);
                break;
            default:
                Function1 handler5 = this.onClick;
                app.runtime.Intrinsics.checkNotNullParameter("$onClick", handler5);
                Product product5 = this.product;
                app.runtime.Intrinsics.checkNotNullParameter("$product", product5);
                handler5.invoke(product5);
                break;
        }
    }
}
