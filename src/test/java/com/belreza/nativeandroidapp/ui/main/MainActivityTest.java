/*
 * Checks MainActivity's bottom tab bar and ViewPager2 against tab configs given to
 * UiTestSupport.startWithTabs as colon-separated key, title, enabled flag and number. Disabled
 * entries are dropped and the rest show in the given sequence. The selected page survives save,
 * destroy and recreate from the bundle. A pause and resume replaces the tabs with those of the
 * fetched bootstrap, and with StartupInitializer.initialized false only one tab remains.
 */
package com.belreza.nativeandroidapp.ui.main;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.content.UiTestSupport;
import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads each tab's title from the child at index 1 of its LinearLayout and joins the titles
     * with commas; for example, four enabled tabs give "首页,商店,电影,赚钱".
     */
    private static String tabs(MainActivity activity) {
        LinearLayout bar = activity.findViewById(R.id.bottomTabBar);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) bar.getChildAt(i);
            titles.append(i == 0 ? "" : ",").append(((TextView) tab.getChildAt(1)).getText());
        }
        return titles.toString();
    }

    @Test
    public void tabBarShowsTheEnabledTabsInConfiguredOrderAndKeepsTheSelectedTab() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(),
                "home:首页:true:1", "shop:商店:true:2", "game:游戏:false:3", "movie:电影:true:4", "earn:赚钱:true:5");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("首页,商店,电影,赚钱", tabs(activity));
        assertEquals(4, ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter().getItemCount());

        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        Bundle saved = new Bundle();
        // The first activity is destroyed before the new one is built, and setup(saved) hands the
        // bundle to the new one as the system would on recreation.
        controller.saveInstanceState(saved).pause().stop().destroy();
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) recreated.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aLaterResumeRebuildsTheTabsFromTheFetchedBootstrap() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:首页:true:1", "shop:商店:true:2");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("首页,商店", tabs(activity));
        controller.pause().resume();
        // stubs/data/startup/bootstrap.json's tabs
        UiTestSupport.waitUntil(() -> tabs(activity).split(",").length == 7);
        assertEquals("推荐,看片,游戏,直播,约啪,博彩,商城", tabs(activity));
    }

    @Test
    public void onlyHomeWhenStartupDidNotInitialise() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:首页:true:1", "shop:商店:true:2");
        // initialized is static and shared by all tests, so finally restores it even when the
        // assertion fails; the single tab is titled 推荐, not the configured 首页.
        StartupInitializer.initialized = false;
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("推荐", tabs(activity));
        } finally {
            StartupInitializer.initialized = true;
        }
    }
}
