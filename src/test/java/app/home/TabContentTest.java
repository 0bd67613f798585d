/*
 * Tests what MainActivity's ViewPager2 tabs show from the server's section data. The first test
 * checks the home page's banners, grid, recommended and city rows, the hidden first-launch overlay
 * and the notice text. It also checks that the live tab, whose pid 31 fails, shows its error
 * overlay with the server's message and a retry button. The second test enables seven tabs, pages
 * through them and counts each tab container's children. Fragments are found by the tags f0, f1
 * and so on, which follow the page position.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import android.widget.TextView;
import app.content.UiTestSupport;
import app.live.LiveFragment;
import com.belreza.nativeandroidapp.R;
import com.belreza.nativeandroidapp.ui.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ContentRoutes;

@RunWith(RobolectricTestRunner.class)
public class TabContentTest {
    @After
    public void tearDown() {
        ContentRoutes.failingPids.clear();
    }

    @Test
    public void homeShowsItsSectionsAndTheNoticeAndAFailingTabShowsItsErrorState() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1", "live:直播:true:2");
        // Pid 31 is live.list in UiTestSupport's slot table, so only the live tab's load fails.
        ContentRoutes.failingPids.add(31);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // Loads finish on other threads, so waitUntil idles the main looper until the grid has
        // children.
        UiTestSupport.waitUntil(() -> home.binding != null && home.binding.homeGrid.getChildCount() > 0);
        // stubs/data/ui/sections.json: 3 banners, 10 grid products, 4 recommended, 4 city products (two per row)
        assertEquals(3, home.bannerAdapter.items.size());
        assertEquals(10, home.binding.homeGrid.getChildCount());
        // The skeleton row and the city row each get two children from four products, not one
        // child per product.
        assertEquals(2, home.binding.recommendSkeletonRow.getChildCount());
        assertEquals(2, home.binding.homeCityRow.getChildCount());
        // Once content has loaded, the first-launch overlay is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.firstLaunchLoadingOverlay).getVisibility());

        TextView marquee = home.binding.root.findViewById(R.id.tvRishizhiReading);
        UiTestSupport.waitUntil(() -> marquee.getText().length() > 0);
        assertEquals("欢迎使用！每日更新精选内容，祝您使用愉快。", marquee.getText().toString());

        LiveFragment live = (LiveFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        // The error overlay is filled asynchronously, so the wait is on its message text.
        UiTestSupport.waitUntil(() -> live.pageState != null && live.pageState.message.getText().length() > 0);
        assertTrue(live.pageState.overlay.getVisibility() == View.VISIBLE);
        assertEquals("内容位 31 暂不可用", live.pageState.message.getText().toString());
        assertEquals(View.VISIBLE, live.pageState.retry.getVisibility());
    }

    @Test
    public void everyTabShowsItsSections() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1", "movie:看片:true:2",
                "game:游戏:true:3", "live:直播:true:4", "appoint:约啪:true:5", "earn:博彩:true:6", "shop:商城:true:7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // per tab: the container its products go to, and how many children the stand-in's data gives it
        int[][] expected = {{R.id.home_grid, 10}, {R.id.movie_grid, 10}, {R.id.game_grid, 9}, {R.id.list_container, 3},
                {R.id.loading_shields_root, 3}, {R.id.lottery_grid, 8}, {R.id.shop_rows_container, 3}};
        // Each page is made current without animation so its fragment is created and loads. The
        // wait ends only when the container holds exactly the expected count.
        for (int i = 0; i < expected.length; i++) {
            pager.setCurrentItem(i, false);
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            int[] tab = expected[i];
            UiTestSupport.waitUntil(() -> page.getView() != null
                    && ((ViewGroup) page.getView().findViewById(tab[0])).getChildCount() == tab[1]);
            // The tab index in the message names the page that failed.
            assertEquals("tab " + i, tab[1], ((ViewGroup) page.getView().findViewById(tab[0])).getChildCount());
        }
    }
}
