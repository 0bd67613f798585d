package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.startup.LinePoolDefaults;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TrustedHostRegistryTest {
    @After
    public void reset() {
        TrustedHostRegistry.instance.refreshFromRemote(LinePoolDefaults.defaultLinePool);
        TrustedHostRegistry.trustedPaths = Collections.emptyList();
    }

    @Test
    public void theBuiltInLinesAreTrustedFromTheStart() {
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://line-a.example"));
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://line-b.example"));
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://origin-one.example"));
    }

    @Test
    public void aRemotePoolAddsItsValidHostsAndKeepsTheBuiltInOnes() {
        TrustedHostRegistry.instance.refreshFromRemote(Arrays.asList("https://api.example/", "http://bad.example/", "https://blocked-two.example/"));
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://api.example"));
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://line-a.example"));
        assertFalse(TrustedHostRegistry.trustedHosts.contains("https://bad.example"));
        assertFalse(TrustedHostRegistry.trustedHosts.contains("https://blocked-two.example"));
        // A pool with no valid host changes nothing.
        TrustedHostRegistry.instance.refreshFromRemote(Arrays.asList("http://other.example/"));
        assertTrue(TrustedHostRegistry.trustedHosts.contains("https://api.example"));
    }

    @Test
    public void uploadOriginsTakeOneToFourValidEntries() {
        TrustedHostRegistry.instance.overridePaths(Arrays.asList("https://origin-one.example/upload", "https://origin-one.example/upload/"));
        assertEquals(Arrays.asList("https://origin-one.example"), TrustedHostRegistry.trustedPaths);
        List<String> five = Arrays.asList("https://a.example/upload", "https://b.example/upload", "https://c.example/upload",
                "https://d.example/upload", "https://e.example/upload");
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
