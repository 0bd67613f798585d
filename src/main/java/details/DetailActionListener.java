package details;

import android.util.Log;

import app.product.ProductClickNavigator;

import com.belreza.nativeandroidapp.model.Product;
import com.belreza.nativeandroidapp.ui.detail.DetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind 1: a recommendation row was clicked, open that product's detail. kind 0: the download found
 * no target that could be opened (given the URL), which is only logged.
 */
public final class DetailActionListener implements Function1<Object, Unit> {
    public final DetailActivity activity;
    public final int kind;

    public DetailActionListener(DetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        if (kind == 1) {
            activity.startActivity(ProductClickNavigator.createDetailIntent(activity, (Product) value, "detail_recommend"));
        } else {
            Log.w("DetailActivity", "download target unavailable");
        }
        return Unit.INSTANCE;
    }
}
