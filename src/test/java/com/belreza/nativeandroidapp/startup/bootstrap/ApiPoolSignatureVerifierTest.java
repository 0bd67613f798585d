/*
 * Fetches the bootstrap document from the running StandInServer on the line-a host, maps its data
 * object through Gson into BootstrapDto, and checks ApiPoolSignatureVerifier against it. The one
 * JsonObject is edited in place between steps, so each check sees every earlier edit: the served
 * pool verifies and yields its three base URLs in order, a changed base_url fails and yields no
 * hosts, and removing api_pool verifies again.
 */
package com.belreza.nativeandroidapp.startup.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** The bootstrap's line pool is taken only with the stand-in's signature over exactly those lines. */
@RunWith(RobolectricTestRunner.class)
public class ApiPoolSignatureVerifierTest {
    private final ApiPoolSignatureVerifier verifier = ApiPoolSignatureVerifier.INSTANCE;
    private final Gson gson = new Gson();

    @Test
    public void theServedPoolVerifiesAndAnAlteredOneDoesNot() throws Exception {
        StandInServer.start();
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(new URL("https://line-a.example/api/data/bootstrap").openStream(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
        BootstrapDto served = gson.fromJson(data, BootstrapDto.class);
        assertTrue(verifier.verify(served));
        assertEquals(Arrays.asList("https://line-a.example/", "https://line-b.example/", "https://api.example/"), verifier.verifiedHosts(served));

        // Changing only the third entry's base_url is enough to break the signature. A fresh DTO
        // is parsed because served was built before the edit.
        data.getAsJsonArray("api_pool").get(2).getAsJsonObject().addProperty("base_url", "https://other.example/");
        BootstrapDto altered = gson.fromJson(data, BootstrapDto.class);
        assertFalse(verifier.verify(altered));
        assertTrue(verifier.verifiedHosts(altered).isEmpty());

        // Without a pool there is nothing to trust, and nothing to refuse.
        data.remove("api_pool");
        assertTrue(verifier.verify(gson.fromJson(data, BootstrapDto.class)));
    }
}
