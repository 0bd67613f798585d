package app.product;

import android.view.View;

import androidx.lifecycle.J;

import com.belreza.nativeandroidapp.R;
import com.belreza.nativeandroidapp.ui.common.MarqueeTextView;

import d0.X_2;

import data.ContentRepository;

public abstract class MarqueeUtil {

    public static final ContentRepository dispatcher = new ContentRepository();

    public static void startMarquee(View root, X_2 owner) {
        app.runtime.Intrinsics.checkNotNullParameter("root", root);
        MarqueeTextView textView = (MarqueeTextView) root.findViewById(R.id.tvRishizhiReading);
        // Layouts without the marquee view are skipped silently.
        if (textView == null) {
            return;
        }
        // A TextView scrolls its marquee only while selected.
        textView.setSelected(true);
        S2.C_2.v(J.f(owner), null, null, new MarqueeTextBinder(textView, null), 3);
    }
}
