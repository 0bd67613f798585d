/*
 * Tests ContentRepository.loadSection, which resolves a slot key to the slot's pid from the cached
 * bootstrap config and loads that section's products. Each test starts the server and start-up
 * with one home tab through UiTestSupport. tearDown empties the set of pids the server fails, so a
 * failure added in one test doesn't leak into the next.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belreza.nativeandroidapp.model.Product;
import java.util.List;
import java.util.stream.Collectors;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ContentRoutes;

@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    @After
    public void tearDown() {
        ContentRoutes.failingPids.clear();
    }

    /**
     * Runs the suspending loadSection to completion on the calling thread. Each call uses a new
     * repository, so any reuse of data between calls goes through the process-wide cache.
     */
    private static List<Product> load(String key, int limit, boolean refresh) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new ContentRepository().loadSection(key, limit, refresh, c));
    }

    @Test
    public void slotKeyLoadsTheSlotsPidAndTheCacheIsSharedUntilARefresh() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1");
        List<Product> recommend = load("home.recommend_app", 60, false);
        // pid 42's products in stubs/data/ui/sections.json
        assertEquals("推荐1,推荐2,推荐3,推荐4", recommend.stream().map(p -> p.name).collect(Collectors.joining(",")));
        // A limit of 2 cuts the same four products down to two.
        assertEquals(2, load("home.recommend_app", 2, false).size());
        // Another instance reads the process-wide cache while the server fails; a refresh asks the server.
        ContentRoutes.failingPids.add(42);
        // Pid 42 now fails on the server, yet a load without refresh still returns a list equal to
        // the first one.
        assertEquals(recommend, load("home.recommend_app", 60, false));
        try {
            load("home.recommend_app", 60, true);
            fail("a failing section must throw");
        } catch (IllegalStateException e) {
            assertEquals("内容位 42 暂不可用", e.getMessage());
        }
        // A slot key that is missing from the config yields an empty list, not an error.
        assertTrue(load("unknown.slot", 60, false).isEmpty());
    }

    @Test
    public void productsCarryTheirImageUrlAndAreTrackedWhenTheyHaveAnOutsideLink() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1");
        List<Product> grid = load("home.grid", 200, true);
        assertEquals(10, grid.size());
        Product plain = grid.get(0);
        Product tracked = grid.get(1);
        // The image URL is built from the product's id on one origin, and a tracked product's
        // primary link is built from its id on another.
        assertEquals("https://origin-two.example/ui-img/" + plain.id + ".png", plain.imageUrl);
        assertEquals(false, plain.tracked);
        assertTrue(plain.showBadge);
        assertTrue(tracked.tracked);
        assertEquals("https://origin-one.example/go/" + tracked.id, tracked.primaryLink);
    }
}
