package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for viewbinding's {@code ViewBindings} (androidx.databinding:viewbinding), which no registry here serves:
 * the one member the app's hand-built bindings call. It is compiled with the app's sources (see pom.xml).
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first view with this id among rootView's descendants (rootView itself is not searched), or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int index = 0; index < group.getChildCount(); index++) {
            T view = group.getChildAt(index).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
