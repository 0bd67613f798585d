package com.belreza.nativeandroidapp.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.belreza.nativeandroidapp.R;
import com.belreza.nativeandroidapp.ui.common.MarqueeTextView;

/** View binding of layout/include_page_marquee.xml, as ViewBinding generates it. */
public final class IncludePageMarqueeBinding {
    public final FrameLayout root;
    public final MarqueeTextView tvRishizhiReading;

    private IncludePageMarqueeBinding(FrameLayout root, MarqueeTextView tvRishizhiReading) {
        this.root = root;
        this.tvRishizhiReading = tvRishizhiReading;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static IncludePageMarqueeBinding bind(View rootView) {
        MarqueeTextView tvRishizhiReading = rootView.findViewById(R.id.tvRishizhiReading);
        if (tvRishizhiReading == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvRishizhiReading)));
        }
        return new IncludePageMarqueeBinding((FrameLayout) rootView, tvRishizhiReading);
    }
}
