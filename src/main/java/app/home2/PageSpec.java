/*
 * Value that describes one main-screen page: a string key and three suppliers for its tab view,
 * title view and fragment. Equality, hashing and the text form cover all four fields.
 */
package app.home2;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

/** A page of the main screen: its key, tab view, title view and fragment factory. */
public final class PageSpec {
    public final String key;
    public final Function0<LinearLayout> tabView;
    public final Function0<TextView> titleView;
    public final Function0<Fragment> createFragment;

    /**
     * No field is checked for null, but hashCode calls hashCode on every field, so a spec with a
     * null field throws when hashed.
     */
    public PageSpec(String key, Function0<LinearLayout> tabView, Function0<TextView> titleView, Function0<Fragment> createFragment) {
        this.key = key;
        this.tabView = tabView;
        this.titleView = titleView;
        this.createFragment = createFragment;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageSpec)) {
            return false;
        }
        PageSpec pageSpec = (PageSpec) obj;
        // The suppliers are compared with their own equals. Specs built from different supplier
        // instances are unequal unless those instances' equals says otherwise.
        if (!app.runtime.Intrinsics.areEqual(this.key, pageSpec.key) || !app.runtime.Intrinsics.areEqual(tabView, pageSpec.tabView) || !app.runtime.Intrinsics.areEqual(titleView, pageSpec.titleView) || !app.runtime.Intrinsics.areEqual(createFragment, pageSpec.createFragment)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Mixes the fields in the order equals uses: ((key*31 + tabView)*31 + titleView)*31 +
        // createFragment.
        return createFragment.hashCode() + ((titleView.hashCode() + ((tabView.hashCode() + (key.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "PageSpec(key=" + this.key + ", tabView=" + tabView + ", titleView=" + titleView + ", createFragment=" + createFragment + ")";
    }
}
