/*
 * A shared zero-argument function whose only effect is logging a fixed warning under the
 * ProductClickNavigator tag; it returns Unit, and INSTANCE serves every caller.
 */
package app.product;

import android.util.Log;

public final class CommitWarningLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final CommitWarningLogger INSTANCE = new CommitWarningLogger(0);

    @Override
    public final Object invoke() {
        Log.w("ProductClickNavigator", "CLICK_LOCAL_COMMIT_NOT_CONFIRMED_BEFORE_NAVIGATION");
        return kotlin.Unit.INSTANCE;
    }

    public CommitWarningLogger(int arity) {
        super(arity);
    }
}
