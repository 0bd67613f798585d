/*
 * Pins UrlSanitizer's behaviour by example. normalizeBaseUrl keeps https DNS names on the default
 * or 443 port, with an empty or /api path, and adds a trailing slash. sanitizeUrl lower-cases the
 * host and returns the bare origin. normalizeOrigin accepts an /upload path only when its flag is
 * true.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlSanitizerTest {
    @Test
    public void baseUrlsKeepHttpsDnsNamesOnPort443WithTheApiPathsOnly() {
        assertEquals("https://line-a.example/", UrlSanitizer.normalizeBaseUrl("https://line-a.example"));
        assertEquals("https://line-a.example:443/", UrlSanitizer.normalizeBaseUrl("https://line-a.example:443/"));
        assertEquals("https://line-a.example/api/", UrlSanitizer.normalizeBaseUrl("https://line-a.example/api"));
        // Each rejected input breaks one rule: plain http, an IP literal, localhost, port 8443,
        // another path, a query, a fragment, user info, a label that starts with a hyphen, or text
        // that is not a URL.
        for (String bad : new String[]{"http://line-a.example/", "https://127.0.0.1/", "https://localhost/",
                "https://line-a.example:8443/", "https://line-a.example/v2/", "https://line-a.example/?a=1",
                "https://line-a.example/#top", "https://user@line-a.example/", "https://-a.example/", "not a url"}) {
            assertNull(bad, UrlSanitizer.normalizeBaseUrl(bad));
        }
    }

    @Test
    public void sanitizeGivesTheOriginAndRefusesBlockedHosts() {
        assertEquals("https://line-b.example", UrlSanitizer.instance.sanitizeUrl("https://LINE-B.example/api/"));
        assertNull(UrlSanitizer.instance.sanitizeUrl("https://blocked-one.example/"));
        assertNull(UrlSanitizer.instance.sanitizeUrl("ftp://line-b.example/"));
    }

    @Test
    public void uploadOriginsAllowTheUploadPathOnlyWhenAsked() {
        assertEquals("https://origin-one.example", UrlSanitizer.normalizeOrigin("https://origin-one.example/upload", true));
        assertNull(UrlSanitizer.normalizeOrigin("https://origin-one.example/upload", false));
        // A leading space is enough to refuse an origin, even when the rest would pass.
        assertNull(UrlSanitizer.normalizeOrigin(" https://origin-one.example", false));
    }
}
