/*
 * Checks VariantMetadata.parse and EnvelopeCodec.selectVariant against JSON built by a single
 * helper. The parser must refuse unknown fields, integers with a leading zero and duplicate keys,
 * each with its own error code. Variant selection picks by target size and refuses sizes under 24
 * as well as variants from different assets.
 */
package app.media.envelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The img_media variant rules: strict flat metadata, and which variant a target size picks. */
public class VariantMetadataTest {
    private static final String ASSET = "a".repeat(64);

    /**
     * Builds one variant with a 64-character asset id and hash, revision 3 and sizes 100 and 132;
     * extra is spliced in just before the closing brace.
     */
    private static String variant(String asset, String name, String mime, String extra) {
        return "{\"protocol\":\"local-aesgcm-v1\",\"asset_id\":\"" + asset + "\",\"revision\":3,\"variant\":\"" + name
                + "\",\"mime\":\"" + mime + "\",\"key_id\":\"k1\",\"plaintext_bytes\":100,\"ciphertext_bytes\":132,"
                + "\"cipher_sha256\":\"" + "b".repeat(64) + "\"" + extra + "}";
    }

    /**
     * Passes only if parse throws EnvelopeException with exactly this code; an accepted parse or
     * any other code fails.
     */
    private static void assertRefused(String json, String code) {
        try {
            VariantMetadata.parse(json);
            fail("accepted " + json);
        } catch (EnvelopeException e) {
            assertEquals(code, e.errorCode);
        }
    }

    @Test
    public void metadataIsStrict() throws Exception {
        assertEquals(132, VariantMetadata.parse(variant(ASSET, "static", "image/png", "")).ciphertextBytes);
        assertRefused(variant(ASSET, "static", "image/png", ",\"extra\":1"), "METADATA_FIELDS");
        // A leading zero is refused even though the value is still 3.
        assertRefused(variant(ASSET, "static", "image/png", "").replace("\"revision\":3", "\"revision\":03"), "BAD_INTEGER");
        assertRefused(variant(ASSET, "static", "image/png", "").replace("\"revision\":3", "\"revision\":3,\"revision\":3"), "DUPLICATE_FIELD");
    }

    @Test
    public void targetSizePicksTheVariant() throws Exception {
        VariantMetadata still = VariantMetadata.parse(variant(ASSET, "static", "image/png", ""));
        VariantMetadata webp = VariantMetadata.parse(variant(ASSET, "q15-webp", "image/webp", ""));
        ArrayList<VariantMetadata> both = new ArrayList<>(Arrays.asList(still, webp));
        // A size of 28 picks the webp variant and 27 picks the static one, so the switch lies
        // between these two sizes.
        assertEquals(webp, EnvelopeCodec.selectVariant(both, 28));
        assertEquals(still, EnvelopeCodec.selectVariant(both, 27));
        try {
            EnvelopeCodec.selectVariant(both, 23);
            fail("a size under 24 selected a variant");
        } catch (EnvelopeException e) {
            assertEquals("NO_COMPATIBLE_VARIANT", e.errorCode);
        }
        // Mixing in a variant of another asset id is refused as MIXED_ASSET_REVISION, even at a
        // size that would otherwise select.
        VariantMetadata other = VariantMetadata.parse(variant("c".repeat(64), "gif", "image/gif", ""));
        try {
            EnvelopeCodec.selectVariant(new ArrayList<>(Arrays.asList(still, other)), 28);
            fail("variants of two assets mixed");
        } catch (EnvelopeException e) {
            assertEquals("MIXED_ASSET_REVISION", e.errorCode);
        }
    }
}
