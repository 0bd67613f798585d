/*
 * startMarquee finds one marquee text view in root and returns quietly if the layout lacks it.
 * Otherwise it selects the view and launches a MarqueeTextBinder coroutine in owner's lifecycle
 * scope, so the binding stops when that lifecycle is destroyed.
 */
package app.product;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.belreza.nativeandroidapp.R;
import com.belreza.nativeandroidapp.ui.common.MarqueeTextView;

import app.content.ContentRepository;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public abstract class MarqueeUtil {

    public static final ContentRepository dispatcher = new ContentRepository();

    public static void startMarquee(View root, LifecycleOwner owner) {
        app.runtime.Intrinsics.checkNotNullParameter("root", root);
        MarqueeTextView textView = (MarqueeTextView) root.findViewById(R.id.tvRishizhiReading);
        if (textView == null) {
            return;
        }
        // A TextView set to marquee only scrolls while selected.
        textView.setSelected(true);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new MarqueeTextBinder(textView).bind(continuation));
    }
}
