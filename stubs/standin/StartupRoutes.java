package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

/**
 * The stand-in's start-up routes: the bootstrap config (stubs/data/startup/bootstrap.json). Each answer signs the
 * config's api_pool afresh (issued now, expiring after pool_seconds) with the stand-in's api-pool key, the way
 * ApiPoolSignatureVerifier checks it (key: stubs/data/startup/api-pool-key.pk8, its public half built into the app);
 * the media config is the media routes' signed envelope.
 */
final class StartupRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StartupRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/api/data/bootstrap", StartupRoutes::bootstrap);
    }

    static void bootstrap(HttpExchange exchange, String body) throws Exception {
        JsonObject data = JsonParser.parseString(StandInServer.data("startup/bootstrap.json")).getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        long expiresAt = now + data.remove("pool_seconds").getAsLong();
        String nonce = Long.toHexString(RANDOM.nextLong());
        data.addProperty("issued_at", now);
        data.addProperty("expires_at", expiresAt);
        data.addProperty("nonce", nonce);
        data.addProperty("version", "1");
        List<String> lines = new ArrayList<>();
        for (JsonElement line : data.getAsJsonArray("api_pool")) {
            JsonObject l = line.getAsJsonObject();
            lines.add(l.get("name").getAsString() + "|" + l.get("base_url").getAsString() + "|"
                    + l.get("weight").getAsInt() + "|" + l.get("enabled").getAsBoolean());
        }
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("api_pool", String.join(";", lines));
        fields.put("issued_at", String.valueOf(now));
        fields.put("expires_at", String.valueOf(expiresAt));
        fields.put("nonce", nonce);
        fields.put("version", "1");
        StringBuilder text = new StringBuilder();
        fields.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
        data.addProperty("signature", sign("startup/api-pool-key.pk8", text.toString().getBytes(StandardCharsets.UTF_8)));
        data.addProperty("signature_alg", "RS256");

        data.add("android_media_config", JsonParser.parseString(MediaRoutes.signedConfig()));

        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("msg", "");
        response.add("data", data);
        StandInServer.json(exchange, 200, response.toString());
    }

    /** SHA256withRSA over the bytes with the PKCS#8 key (base64) of the data file, in base64. */
    static String sign(String keyFile, byte[] bytes) throws Exception {
        byte[] der = Base64.getDecoder().decode(StandInServer.data(keyFile).trim());
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(bytes);
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
