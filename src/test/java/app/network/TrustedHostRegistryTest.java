/*
 * Checks that refreshFromRemote replaces the trusted host set only when the pool holds at least
 * one usable entry. It also checks that overridePaths accepts one to four upload paths and keeps
 * the previous list when it throws.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.startup.LinePoolDefaults;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;

public class TrustedHostRegistryTest {
    @After
    public void reset() {
        // Registry state is static, so defaults are restored after each test.
        TrustedHostRegistry.instance.refreshFromRemote(LinePoolDefaults.defaultLinePool);
        TrustedHostRegistry.trustedPaths = Collections.emptyList();
    }

    @Test
    public void aValidRemotePoolReplacesTheTrustedHostsPlusTheUploadOriginsAndAnInvalidOneChangesNothing() {
        TrustedHostRegistry.instance.refreshFromRemote(Arrays.asList("https://api.example/", "http://bad.example/", "https://blocked-two.example/"));
        // The expected set keeps api.example without its trailing slash, drops the http entry and
        // blocked-two, and adds both origin hosts.
        Set<String> expected = new HashSet<>(Arrays.asList("https://api.example", "https://origin-one.example", "https://origin-two.example"));
        assertEquals(expected, TrustedHostRegistry.trustedHosts);
        // A pool with no usable entry leaves the set unchanged.
        TrustedHostRegistry.instance.refreshFromRemote(Arrays.asList("http://other.example/"));
        assertEquals(expected, TrustedHostRegistry.trustedHosts);
    }

    @Test
    public void uploadOriginsTakeOneToFourValidEntries() {
        // The same path written with and without a trailing slash collapses to a single origin.
        TrustedHostRegistry.instance.overridePaths(Arrays.asList("https://origin-one.example/upload", "https://origin-one.example/upload/"));
        assertEquals(Arrays.asList("https://origin-one.example"), TrustedHostRegistry.trustedPaths);
        List<String> five = Arrays.asList("https://a.example/upload", "https://b.example/upload", "https://c.example/upload",
                "https://d.example/upload", "https://e.example/upload");
        // Five entries, or a path other than /upload, throw IllegalStateException and keep the
        // earlier list.
        for (List<String> bad : Arrays.asList(five, Arrays.asList("https://origin-two.example/other"))) {
            try {
                TrustedHostRegistry.instance.overridePaths(bad);
                fail("accepted " + bad);
            } catch (IllegalStateException expected) {
                assertEquals(Arrays.asList("https://origin-one.example"), TrustedHostRegistry.trustedPaths);
            }
        }
    }
}
