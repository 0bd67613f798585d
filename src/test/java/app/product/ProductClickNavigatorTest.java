/*
 * Drives product clicks through MainActivity under Robolectric and checks where each one leads. An
 * untracked grid item starts DetailActivity with its id, name and source as extras. A tracked
 * item, once the install has been claimed from a deep link, has its click stored and delivered,
 * and the link in the server's receipt opens as an ACTION_VIEW intent. Both click tests seed the
 * tabs, build MainActivity, find HomeFragment under tag f0 and wait for the grid to fill before
 * clicking.
 */
package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import app.content.UiTestSupport;
import app.outbox.CommonUtils;
import app.delivery.DeliveryTestSupport;
import app.home.HomeFragment;
import app.quavano.AttributionInitializer;
import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.ui.detail.DetailActivity;
import com.belreza.nativeandroidapp.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import standin.AttributionRoutes;
import standin.DeliveryRoutes;

@RunWith(RobolectricTestRunner.class)
public class ProductClickNavigatorTest {
    @Test
    public void anUntrackedProductOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiTestSupport.startWithTabs(app, "home:推荐:true:1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // The grid fills asynchronously, so the test waits for both the binding and a first child;
        // getChildAt(0) would be null before that.
        UiTestSupport.waitUntil(() -> home.binding != null && home.binding.homeGrid.getChildCount() > 0);
        home.binding.homeGrid.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // 104 is the first product of pid 13 (home.grid) in stubs/data/ui/sections.json
        assertEquals(104, next.getIntExtra("extra_id", 0));
        assertEquals("应用1", next.getStringExtra("extra_name"));
        assertEquals("home.grid", next.getStringExtra("extra_source"));
    }

    @Test
    public void aTrackedProductOpensTheServersLinkOutsideTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Start-up builds the click outbox again on this test's application.
        AttributionInitializer.sharedInstance = null;
        // Clears credentials cached by an earlier test in the same run, so none carry over into
        // this claim.
        CommonUtils.setCachedCredentials(null);
        UiTestSupport.startWithTabs(app, "home:推荐:true:1");
        // The install is claimed from a deep link, and the host's network is online, as on a device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DeliveryTestSupport.hostOnline(app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AttributionRoutes.installLink("ch_click")));
        // runBlocking holds the test until the claim has finished, so the click below has an
        // install claim to attach; the Java lambda hands the continuation to the suspend function.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> StartupInitializer.attributionManager.claimFromLaunch(app, link, continuation));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        UiTestSupport.waitUntil(() -> home.binding != null && home.binding.homeGrid.getChildCount() > 0);
        // 105, the second grid product, is tracked: its click is stored and delivered, and the receipt's link opens
        home.binding.homeGrid.getChildAt(1).performClick();
        // A one-element array lets the lambda keep the intent it pops; a second
        // getNextStartedActivity call would return nothing for it.
        Intent[] next = new Intent[1];
        // Up to four waits give storing, delivery and the redirect time to finish; the loop stops
        // at the first intent seen.
        for (int i = 0; i < 4 && next[0] == null; i++) {
            UiTestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // The data string doubles as the failure message, so a mismatch shows the link that was
        // actually opened.
        assertTrue(next[0].getDataString(), next[0].getDataString().startsWith("https://landing.example/product/105?click_trace_id=clk_"));
        // The delivered click must carry product 105 and the install claim id now in the
        // attribution store, which ties it to the claim made above.
        assertTrue(DeliveryRoutes.clicks.stream().anyMatch(c -> c.get("product_id").getAsString().equals("105")
                && c.get("install_claim_id").getAsString().equals(String.valueOf(StartupInitializer.attributionStore.read().getInstallClaimId()))));
        // The delivered click leaves the outbox.
        UiTestSupport.waitUntil(() -> DeliveryTestSupport.storedClicks() == 0);
        assertEquals(0, DeliveryTestSupport.storedClicks());
    }

    @Test
    public void onlyHttpLinksWithAHostAreOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // The scheme check ignores case, so HTTPS passes; ftp fails, and so does an https URL with
        // an empty host.
        assertNotNull(ProductClickNavigator.parseSafeUri("HTTPS://origin-one.example/go/1"));
        assertNull(ProductClickNavigator.parseSafeUri("ftp://origin-one.example/file"));
        assertNull(ProductClickNavigator.parseSafeUri("https:///no-host"));
        // openExternalUrl returns false for a javascript: link, and the next line confirms no
        // activity was started.
        assertFalse(ProductClickNavigator.openExternalUrl(app, "javascript:alert(1)"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
