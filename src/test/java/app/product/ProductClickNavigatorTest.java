package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.content.UiTestSupport;
import app.home.HomeFragment;
import com.belreza.nativeandroidapp.ui.detail.DetailActivity;
import com.belreza.nativeandroidapp.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductClickNavigatorTest {
    @Test
    public void anUntrackedProductOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiTestSupport.startWithTabs(app, "home:推荐:true:1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        UiTestSupport.waitUntil(() -> home.binding != null && home.binding.homeGrid.getChildCount() > 0);
        home.binding.homeGrid.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // 104 is the first product of pid 13 (home.grid) in stubs/data/ui/sections.json
        assertEquals(104, next.getIntExtra("extra_id", 0));
        assertEquals("应用1", next.getStringExtra("extra_name"));
        assertEquals("home.grid", next.getStringExtra("extra_source"));
    }

    @Test
    public void aTrackedProductOpensItsLinkOutsideTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiTestSupport.startWithTabs(app, "home:推荐:true:1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        UiTestSupport.waitUntil(() -> home.binding != null && home.binding.homeGrid.getChildCount() > 0);
        // 105, the second grid product, is tracked: its click is captured, then its link opens outside the app
        home.binding.homeGrid.getChildAt(1).performClick();
        Intent[] next = new Intent[1];
        UiTestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("https://origin-one.example/go/105", next[0].getDataString());
    }

    @Test
    public void onlyHttpLinksWithAHostAreOpened() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(ProductClickNavigator.parseSafeUri("HTTPS://origin-one.example/go/1"));
        assertNull(ProductClickNavigator.parseSafeUri("ftp://origin-one.example/file"));
        assertNull(ProductClickNavigator.parseSafeUri("https:///no-host"));
        assertFalse(ProductClickNavigator.openExternalUrl(app, "javascript:alert(1)"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
