package callback;

import android.app.Activity;

import app.product.ProductClickNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The target of a download request: opened outside the app; when it can't be, next gets it. */
public final class DownloadCallback implements Function1<String, Unit> {
    public final Activity activity;
    public final int kind;
    public final Function1 next;

    public DownloadCallback(Activity activity, int kind, Function1 next) {
        this.activity = activity;
        this.kind = kind;
        this.next = next;
    }

    @Override
    public Unit invoke(String url) {
        if (!ProductClickNavigator.openExternalUrl(activity, url)) {
            next.invoke(url);
        }
        return Unit.INSTANCE;
    }
}
