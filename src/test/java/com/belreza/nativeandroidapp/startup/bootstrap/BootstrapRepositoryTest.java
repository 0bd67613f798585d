/*
 * Calls BootstrapRepository.fetchAndCache three times in a row through one BootstrapConfigStore
 * and LineStore, so each step depends on what the previous one left behind. A healthy fetch stores
 * the config and fills TrustedHostRegistry.trustedPaths from the signed media config. With both
 * line hosts failing, the call falls back to that stored config. Once the store's preferences are
 * wiped, only a default config with the single home tab remains. tearDown empties failingHosts so
 * the injected failures end with the test.
 */
package com.belreza.nativeandroidapp.startup.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.line.LineStore;
import app.network.ApiServiceFactory;
import app.network.TrustedHostRegistry;
import app.startup.LinePoolDefaults;
import java.util.Arrays;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The bootstrap fetch: the signed media config's origins, and the last good config when every line fails. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapRepositoryTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.failingHosts.clear();
    }

    @Test
    public void theLastGoodConfigOutlivesFailingLinesAndWithoutItOnlyHomeIsLeft() throws Exception {
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        BootstrapConfigStore store = BootstrapConfigStore.Companion.create(context);
        LineStore lines = new LineStore(context.getSharedPreferences("line_repository_prefs", 0), LinePoolDefaults.defaultLinePool);
        BootstrapRepository repository = new BootstrapRepository(lines, new ApiServiceFactory(), store, () -> "");

        BootstrapFetchResult fetched = fetch(repository);
        assertTrue(fetched.getFetched());
        // The signed media config named the upload origins.
        assertEquals(Arrays.asList("https://origin-one.example", "https://origin-two.example"), TrustedHostRegistry.trustedPaths);

        // Both line hosts now answer with server errors, so the result can only come from what the
        // first fetch stored: not fetched, yet usable and equal to it.
        server.failingHosts.put("line-a.example", 503);
        server.failingHosts.put("line-b.example", 500);
        BootstrapFetchResult cached = fetch(repository);
        assertFalse(cached.getFetched());
        assertTrue(cached.getUsable());
        assertEquals(fetched.getConfig(), cached.getConfig());

        context.getSharedPreferences("bootstrap_config_store", 0).edit().clear().commit();
        BootstrapFetchResult none = fetch(repository);
        assertFalse(none.getUsable());
        assertEquals(1, none.getConfig().enabledTabs().size());
        assertEquals("home", none.getConfig().enabledTabs().get(0).getKey());
    }

    private static BootstrapFetchResult fetch(BootstrapRepository repository) throws InterruptedException {
        // runBlocking lets plain Java call the suspend function: the lambda hands its continuation
        // to fetchAndCache, and the test thread waits for the result.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> repository.fetchAndCache(continuation));
    }
}
