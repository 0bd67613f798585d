/*
 * Tests LineStore, which keeps the line pool, the current line and the expiry in
 * line_repository_prefs. It also tests FailoverManager, which switches lines on failures and
 * passes the new base URL to a RetryingApiClient. Each test builds stores on the same preferences,
 * so a second store reads what the first one wrote, as on a later start. The built-in pool from
 * LinePoolDefaults is expected to be line-a, then line-b.
 */
package app.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import app.network.ApiServiceFactory;
import app.network.RetryingApiClient;
import app.startup.LinePoolDefaults;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Response;

/** The line pool kept in line_repository_prefs, and the switch to another line when one fails. */
@RunWith(RobolectricTestRunner.class)
public class LineStoreTest {
    /**
     * A and B are the built-in lines; C is a host that only a selected pool brings in.
     */
    private static final String A = "https://line-a.example/", B = "https://line-b.example/", C = "https://api.example/";
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("line_repository_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new store on each call, so every read comes from the preferences rather than from
     * an earlier store's memory.
     */
    private LineStore store() {
        return new LineStore(prefs, LinePoolDefaults.defaultLinePool);
    }

    @Test
    public void aFreshStoreStartsOnTheFirstBuiltInLineForTenMinutes() {
        LineState state = store().loadState();
        assertEquals(Arrays.asList(A, B), state.linePool);
        assertEquals(A, state.currentBaseUrl);
        long now = System.currentTimeMillis() / 1000;
        // A fresh state expires ten minutes after the store reads the clock. The window allows up
        // to ten seconds between that read and the one here.
        assertTrue(state.expiresAt > now + 590 && state.expiresAt <= now + 600);
    }

    @Test
    public void aSelectedPoolIsPersistedAndKeepsTheCurrentLine() {
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        // The entries are trimmed and given a trailing slash, duplicates are dropped and the
        // plain-http entry is removed, which leaves [C, B]. With no preferred index, the current
        // line B gives index 1.
        LineState selected = store().selectPool(Arrays.asList(C, " https://line-b.example ", "http://bad.example/", C), B, null, expiresAt);
        assertEquals(Arrays.asList(C, B), selected.linePool);
        assertEquals(1, selected.currentIndex);
        // A new store on the same preferences (the next start) reads the same pool, line and expiry.
        assertEquals(selected, store().loadState());
        // A preferred index wins when it lies in the pool; out of range, the current line decides.
        assertEquals(0, store().selectPool(Arrays.asList(C, B), B, 0, expiresAt).currentIndex);
        assertEquals(1, store().selectPool(Arrays.asList(C, B), B, 5, expiresAt).currentIndex);
    }

    @Test
    public void anExpiredPoolFallsBackToTheBuiltInLines() {
        // Index 0 selects C; the saved expiry is then forced to one second in the past.
        store().selectPool(Arrays.asList(C), null, 0, System.currentTimeMillis() / 1000 + 3600);
        // Writing the expiry key directly makes the saved pool look expired, so loadState ignores
        // it.
        prefs.edit().putLong("line_pool_expires_at", System.currentTimeMillis() / 1000 - 1).commit();
        assertEquals(Arrays.asList(A, B), store().loadState().linePool);
    }

    @Test
    public void aCachedPoolWithABlockedHostOrAnUnsignedControlHostIsDropped() {
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        store().selectPool(Arrays.asList(C), null, 0, expiresAt);
        // Only the saved pool is overwritten, with a host the store rejects, so the whole cached
        // pool falls back to the built-in lines.
        prefs.edit().putString("line_pool", "[\"https://blocked-one.example/\"]").commit();
        assertEquals(Arrays.asList(A, B), store().loadState().linePool);
        // The control host passes only in the pool that was saved with its signed copy.
        store().selectPool(Arrays.asList(C), null, 0, expiresAt);
        prefs.edit().putString("line_pool", "[\"https://control.app.example/\"]").commit();
        assertEquals(Arrays.asList(A, B), store().loadState().linePool);
    }

    @Test
    public void failuresSwitchLinesBlockARepeatedFailureAndTellTheClient() {
        FailoverManager manager = new FailoverManager(store());
        RetryingApiClient client = new RetryingApiClient(manager, new ApiServiceFactory());
        // A client error is the request's fault, not the line's.
        assertNull(manager.onFailure(httpError(404)));
        assertEquals(A, manager.current.currentBaseUrl);

        // An IOException wrapped in another exception still counts as a line failure. The manager
        // moves to B, the client follows and the choice is saved.
        LineChangeEvent first = manager.onFailure(new RuntimeException(new IOException("refused")));
        assertEquals(SwitchReason.FAILOVER_SWITCH, first.reason);
        assertEquals(B, manager.current.currentBaseUrl);
        assertEquals(B, client.getBaseUrl());
        assertEquals(B, store().loadState().currentBaseUrl);

        // A 503 counts against the line, so the manager switches from B back to A.
        assertEquals(A, manager.onFailure(httpError(503)).newBaseUrl);
        // line-a fails a second time: it is blocked for 60 s, and no recovery to it happens meanwhile.
        assertEquals(B, manager.onFailure(new IOException("reset")).newBaseUrl);
        // The failure window recorded for A holds a block end that lies in the future.
        assertTrue(((FailureWindow) manager.failureWindows.get(A)).blockedUntilMs > System.currentTimeMillis());
        // tryRecover returns null while A is blocked, and the current line stays B.
        assertNull(manager.tryRecover());
        assertEquals(B, manager.current.currentBaseUrl);
    }

    @Test
    public void aNewPoolReachesTheClient() {
        FailoverManager manager = new FailoverManager(store());
        RetryingApiClient client = new RetryingApiClient(manager, new ApiServiceFactory());
        // Preferred index 0 picks C from the new pool, and the switch reaches the client without
        // any failure.
        manager.updatePool(Arrays.asList(C, B), 0, System.currentTimeMillis() / 1000 + 3600);
        assertEquals(C, manager.current.currentBaseUrl);
        assertEquals(C, client.getBaseUrl());
    }

    private static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }
}
