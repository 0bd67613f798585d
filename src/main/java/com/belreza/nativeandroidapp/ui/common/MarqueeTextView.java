/*
 * Text view that shows its text on one scrolling marquee line.
 */
package com.belreza.nativeandroidapp.ui.common;

import app.runtime.Intrinsics;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter("context", context);
    }

    // Always report focus so the marquee keeps scrolling.
    @Override
    public final boolean isFocused() {
        return true;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // These are set here, after the constructor has applied the layout's attributes, so
        // MARQUEE and single-line override any ellipsize or line settings given in XML.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
    }
}
