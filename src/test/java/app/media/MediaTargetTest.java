package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belreza.nativeandroidapp.model.Product;
import com.belreza.nativeandroidapp.network.content.model.dto.ContentProductItemDto;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's img_media becomes the target its card loads: encrypted media, a placeholder, or the plain img URL. */
@RunWith(RobolectricTestRunner.class)
public class MediaTargetTest {
    private static final String VARIANT = "{\"protocol\":\"local-aesgcm-v1\",\"asset_id\":\"" + "a".repeat(64)
            + "\",\"revision\":1,\"variant\":\"static\",\"mime\":\"image/png\",\"key_id\":\"k1\",\"plaintext_bytes\":100,"
            + "\"ciphertext_bytes\":132,\"cipher_sha256\":\"" + "b".repeat(64) + "\"}";

    private static final ListPageKey PAGE = new ListPageKey(13, 20, 1);

    private static MediaTarget imageOf(String imgMedia) {
        String json = "{\"id\":\"5\",\"img\":\"p/5.png\"" + (imgMedia == null ? "" : ",\"img_media\":" + imgMedia) + "}";
        return Product.from(new Gson().fromJson(json, ContentProductItemDto.class), "https://cdn.example", PAGE).image;
    }

    @Test
    public void imgMediaPicksTheTarget() {
        assertTrue(imageOf("{\"state\":\"ready\",\"variants\":[" + VARIANT + "]}") instanceof EncryptedMedia);
        // A placeholder is pending on the page it was listed on, as the product's primary image.
        assertEquals(new PendingTarget(new PendingMediaTarget(PAGE, 5, -1)), imageOf("{\"state\":\"placeholder\",\"reason\":\"PENDING_PREPARATION\"}"));
        assertEquals("https://cdn.example/p/5.png", ((LegacyTarget) imageOf(null)).url);
        // Metadata that breaks the rules shows nothing rather than an unchecked image.
        assertEquals(NoTarget.none, imageOf("{\"state\":\"ready\",\"variants\":[]}"));
    }
}
