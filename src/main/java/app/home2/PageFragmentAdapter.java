package app.home2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

import java.util.List;

/**
 * The main screen's pager adapter: one fragment per active page spec. The fragment bookkeeping
 * (tags "f" + item id, max lifecycle STARTED off-screen, saved states per item) is viewpager2's
 * FragmentStateAdapter, which this class extends.
 */
public final class PageFragmentAdapter extends FragmentStateAdapter {
    public final MainActivity activity;

    public PageFragmentAdapter(MainActivity activity, MainActivity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        List<PageSpec> activePageSpecs = this.activity.activePageSpecs;
        if (activePageSpecs == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("activePageSpecs");
            throw null;
        }
        return activePageSpecs.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public final Fragment createFragment(int i) {
        // Must be a new fragment each time; an instance already added is rejected.
        return this.activity.activePageSpecs.get(i).createFragment.invoke();
    }
}
