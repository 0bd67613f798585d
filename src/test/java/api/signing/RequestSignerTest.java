/*
 * Checks RequestSigner's signing of request payloads: the HMAC-SHA256 hex digest, the sorted and
 * percent-encoded canonical query string, the headers a signed request carries, and the refusals
 * when no cached credential exists, when the payload names another install, or when the credential
 * has expired. Each test builds its payload afresh from payload(). The credential cached through
 * CommonUtils is cleared after every test, so refusesWithoutUsableCredential starts with an empty
 * cache.
 */
package api.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.outbox.CommonUtils;
import channels.SigningException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {
    /**
     * Seconds since the epoch, read once when the class loads; CREDENTIAL's window runs from ten
     * seconds before this value to an hour after it.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final SigningCredential CREDENTIAL = new SigningCredential("s3cret", "cred_1", NOW - 10, NOW + 3600,
            "app_1", 42, "dev_1", "ch1", "", "HMAC-SHA256");

    /**
     * A LinkedHashMap keeps insertion order, so the alphabetical order in the canonical string
     * comes from the signer, not from this map. The values match CREDENTIAL's install, claim,
     * device and channel fields. page_source holds a space, an asterisk, a tilde and a plus to
     * exercise encoding.
     */
    private static Map<String, Object> payload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("app_install_id", "app_1");
        payload.put("install_claim_id", 42L);
        payload.put("device_id", "dev_1");
        payload.put("channel_no", "ch1");
        payload.put("sub_channel_no", "");
        payload.put("page_source", "a b*~+");
        payload.put("signature", "left out");
        return payload;
    }

    /**
     * Signing without an explicit credential reads this process-wide cache, so it is reset to keep
     * tests independent.
     */
    @After
    public void clearCache() {
        CommonUtils.setCachedCredentials(null);
    }

    @Test
    public void hmacIsJoinedHexWithoutSeparator() {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                RequestSigner.hmacSha256("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void canonicalStringIsSortedEncodedAndLeavesSignatureFieldsOut() {
        // Keys come out sorted and signature is dropped. The space becomes %20, the asterisk %2A
        // and the plus %2B, while the tilde stays as it is. The empty sub_channel_no still appears
        // as a bare key and equals sign.
        assertEquals("app_install_id=app_1&channel_no=ch1&device_id=dev_1&install_claim_id=42&page_source=a%20b%2A~%2B"
                + "&sub_channel_no=", RequestSigner.buildQueryString(payload()));
    }

    @Test
    public void signedHeadersCarryTimestampNonceSignatureAndCredentialId() {
        Map<String, String> headers = RequestSigner.signBoundPayload(payload(), CREDENTIAL);
        String timestamp = headers.get("x-api-timestamp");
        String nonce = headers.get("x-api-nonce");
        // The timestamp header is in seconds and may differ from the clock read here by at most
        // two seconds.
        assertTrue(Math.abs(Long.parseLong(timestamp) - System.currentTimeMillis() / 1000) <= 2);
        // The nonce is the literal prefix and, then a 13-digit number, then 24 lowercase hex
        // digits, separated by dots.
        assertTrue(nonce, nonce.matches("and\\.[0-9]{13}\\.[0-9a-f]{24}"));
        // The expected signature is rebuilt by adding the timestamp and nonce to the payload,
        // building the canonical string and hashing it with the credential's secret, so the header
        // signs both of them together with the payload fields.
        Map<String, Object> signed = payload();
        signed.put("timestamp", timestamp);
        signed.put("nonce", nonce);
        assertEquals(RequestSigner.hmacSha256(RequestSigner.buildQueryString(signed), "s3cret"), headers.get("x-api-sign"));
        assertTrue(headers.get("x-api-sign").matches("[0-9a-f]{64}"));
        assertEquals("cred_1", headers.get("x-api-credential-id"));
    }

    @Test
    public void refusesWithoutUsableCredential() {
        // With the cache empty, signPayload has no credential to use and throws.
        assertThrows(SigningException.class, () -> RequestSigner.signPayload(payload()));
        CommonUtils.setCachedCredentials(CREDENTIAL);
        assertEquals("cred_1", RequestSigner.signPayload(payload()).get("x-api-credential-id"));
        // A payload whose app_install_id differs from the credential's is refused both through the
        // cache and with the credential passed directly.
        Map<String, Object> otherInstall = payload();
        otherInstall.put("app_install_id", "app_2");
        assertThrows(SigningException.class, () -> RequestSigner.signPayload(otherInstall));
        assertThrows(SigningException.class, () -> RequestSigner.signBoundPayload(otherInstall, CREDENTIAL));
        // This window ends one second before NOW, so the credential is refused whether it is
        // passed directly or read from the cache.
        SigningCredential expired = new SigningCredential("s3cret", "cred_1", NOW - 100, NOW - 1, "app_1", 42, "dev_1",
                "ch1", "", "HMAC-SHA256");
        assertThrows(SigningException.class, () -> RequestSigner.signBoundPayload(payload(), expired));
        CommonUtils.setCachedCredentials(expired);
        assertThrows(SigningException.class, () -> RequestSigner.signPayload(payload()));
    }
}
