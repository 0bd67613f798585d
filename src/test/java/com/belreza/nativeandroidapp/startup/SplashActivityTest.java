/*
 * Runs SplashActivity under Robolectric against the StandInServer and checks what start-up leaves
 * behind: the request log, the line pool and current base URL, the cached bootstrap config, and
 * the install claim and report. setUp clears the log and resets StartupInitializer.initialized,
 * the cached credentials and InstallReporter's in-flight flag, so each test goes through a full
 * start-up. tearDown clears any failing hosts a test set. nextActivity and awaitLog poll in short
 * steps because start-up works on other threads.
 */
package com.belreza.nativeandroidapp.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import app.outbox.CommonUtils;
import app.line.LineState;
import app.line.LineStore;
import app.startup.LinePoolDefaults;
import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfig;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.AttributionRoutes;
import standin.StandInServer;
import stats.InstallReporter;

/** The start: SplashActivity runs start-up against the stand-in and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String MAIN = "com.belreza.nativeandroidapp.ui.main.MainActivity";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // After the log is cleared, contains and indexOf see only this test's requests.
        server.log.clear();
        // Each test is a fresh install (a device has an ANDROID_ID): start-up builds its services again.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StartupInitializer.initialized = false;
        CommonUtils.setCachedCredentials(null);
        // A flag left true by an earlier report would hold back this test's report.
        InstallReporter.INSTANCE.getInFlight().set(false);
    }

    @After
    public void tearDown() {
        // In this file only the failover test sets failingHosts; clearing it after every test
        // keeps line-a answering for the others.
        server.failingHosts.clear();
    }

    /**
     * Idles the main looper in 10 ms steps and returns the first started activity, or null after
     * millis. The sleep gives background threads time to post work, which the next idle then runs.
     */
    private static Intent nextActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void awaitLog(String entry) throws InterruptedException {
        // Polls up to 1500 times, 10 ms apart, about 15 s in all; the assert after the loop prints
        // the whole log if the entry never appears.
        for (int i = 0; i < 1500 && !server.log.contains(entry); i++) {
            Thread.sleep(10);
        }
        assertTrue(entry + " in " + server.log, server.log.contains(entry));
    }

    @Test
    public void startUpFetchesTheBootstrapReplacesTheLinePoolAndOpensMain() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("加载中…", ((TextView) splash.get().findViewById(0x7f080276)).getText().toString());
        // 20 s bounds the whole start-up; null here means MainActivity never started.
        Intent next = nextActivity(20000);
        assertNotNull("MainActivity was not started", next);
        assertEquals(MAIN, next.getComponent().getClassName());
        // The splash must finish once it has started MainActivity.
        assertTrue(splash.get().isFinishing());
        assertTrue(server.log.contains("GET line-a.example /api/data/bootstrap"));
        LineState state = StartupInitializer.lineRepository.loadState();
        // The bootstrap's pool replaces the default one in this order; the config cached with it
        // has 7 enabled tabs and pid 54 for home.banner.
        assertEquals(Arrays.asList("https://line-a.example/", "https://line-b.example/", "https://api.example/"), state.linePool);
        BootstrapConfig cached = StartupInitializer.bootstrapConfigStore.readCached(true);
        assertEquals(7, cached.enabledTabs().size());
        assertEquals(54, cached.slot("home.banner").getPid());
    }

    @Test
    public void whenLineAFailsStartUpGoesThroughLineBAndTheStoreKeepsIt() throws Exception {
        // A 503 from every line-a request moves start-up on to the next line in the pool.
        server.failingHosts.put("line-a.example", 503);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AttributionRoutes.installLink("ch_failover")));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        assertEquals(MAIN, nextActivity(20000).getComponent().getClassName());
        // Comparing indexOf shows line-b was asked only after line-a had been tried.
        assertTrue(server.log.indexOf("GET line-b.example /api/data/bootstrap") > server.log.indexOf("GET line-a.example /api/data/bootstrap"));
        // The signed pool starts on line-a; the claim fails there, moves to line-b, and the store keeps line-b.
        assertTrue(server.log.contains("POST line-b.example /api/data/install/claim"));
        // A new LineStore over the same preferences reads what was persisted, not the repository's
        // in-memory state.
        LineState state = new LineStore(RuntimeEnvironment.getApplication().getSharedPreferences("line_repository_prefs", 0),
                LinePoolDefaults.defaultLinePool).loadState();
        assertEquals(3, state.linePool.size());
        assertEquals("https://line-b.example/", state.currentBaseUrl);
    }

    @Test
    public void aNewInstallLinkIsClaimedAndTheInstallReported() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MAIN, nextActivity(20000).getComponent().getClassName());
        // A plain launch has no install token: nothing is claimed, and no credential signs a report.
        assertFalse(server.log.contains("POST line-a.example /api/data/install/claim"));
        // One install report at a time: let the start-up's attempt (refused for want of a credential) end first.
        for (int i = 0; i < 500 && InstallReporter.INSTANCE.getInFlight().get(); i++) {
            Thread.sleep(10);
        }
        // newIntent hands the install link to the running splash, as a later launch would;
        // awaitLog then expects the claim and the report in turn.
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(AttributionRoutes.installLink("ch_splash"))));
        awaitLog("POST line-a.example /api/data/install/claim");
        awaitLog("POST line-a.example /api/data/install/report");
    }
}
