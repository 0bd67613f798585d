package app.home2

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belreza.nativeandroidapp.ui.main.MainActivity

/**
 * The main screen's pager adapter: one fragment per active page spec, item id = position. The fragment bookkeeping
 * (tags "f" + item id, max lifecycle STARTED off-screen, saved states per item) is viewpager2's FragmentStateAdapter.
 * PageFragmentAdapter.java, a copy of that adapter written against the fragment and viewpager2 internals, is left out.
 */
class PageFragmentAdapter(@JvmField val activity: MainActivity, host: MainActivity) : FragmentStateAdapter(host) {
    override fun getItemCount(): Int = activity.activePageSpecs.size

    override fun getItemId(position: Int): Long = position.toLong()

    // Must be a new fragment each time; an instance already added is rejected.
    override fun createFragment(position: Int): Fragment = activity.activePageSpecs[position].createFragment.invoke()
}
