/*
 * ViewPager2 adapter whose pages are the activity's activePageSpecs list. The count and each
 * fragment are read from that list at call time, and item ids are plain positions that are valid
 * only inside the current count.
 */
package app.home2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import java.util.List;

/** Pager adapter that shows each page of {@link MainActivity} as a fragment inside a plain {@link FrameLayout}. */
public final class PageFragmentAdapter
        extends FragmentStateAdapter
        {
    public final MainActivity activity;

    public PageFragmentAdapter(MainActivity activity, AppCompatActivity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // The list is read on every call, so a replaced activePageSpecs changes the count at once.
        // If the list was never set, the call throws instead of returning 0.
        List activePageSpecs = this.activity.activePageSpecs;
        if (activePageSpecs == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("activePageSpecs");
            throw null;
        }
        return activePageSpecs.size();
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so a page that moves to another slot gets a different id.
        return i;
    }

    @Override
    public final Fragment createFragment(int i) {
        List activePageSpecs = this.activity.activePageSpecs;
        if (activePageSpecs == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("activePageSpecs");
            throw null;
        }
        // Builds a new fragment through the spec's factory. i must be a valid index into the
        // current list.
        return ((PageSpec) activePageSpecs.get(i)).createFragment.invoke();
    }

    /**
     * Makes view the only child of frameLayout. It returns early if the view is already there,
     * clears any other child, and detaches the view from a former parent first, because a view
     * cannot have two parents.
     */
    public static void attachViewToContainer(View view, FrameLayout frameLayout) {
        if (frameLayout.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        }
        if (view.getParent() == frameLayout) {
            return;
        }
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frameLayout.addView(view);
    }

    /**
     * Accepts ids 0 to count-1. For example, with 3 pages, id 2 is valid and id 3 is not.
     */
    public final boolean isValidItemId(long j) {
        return j >= 0 && j < ((long) getItemCount());
    }
}
