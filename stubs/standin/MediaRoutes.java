package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in's media routes. At start it encrypts each placeholder image of stubs/data/media (encrypted-*.png) with
 * its own AES-256-GCM key in the app's envelope format ("LME1", 12-byte nonce, ciphertext and tag; the descriptor as
 * AAD) and publishes its img_media metadata ({@link #imgMedia}); it serves the ciphertext from the upload origins,
 * issues the media session (a signed /api/media/app-session, checked by AttributionRoutes, then /v1/app-session for a
 * bearer token) and serves each key (/v1/key) for 300 s. {@link #signedConfig} is the bootstrap's android_media_config,
 * signed with stubs/data/media/config-signing-key.pem (its public half is the one in SignedEnvelopeVerifier).
 */
public final class MediaRoutes {
    /** One encrypted placeholder: its key and envelope, and the descriptor fields. */
    static final class Asset {
        final String name, assetId, sha, mime = "image/png";
        final byte[] key, envelope;
        final int plaintextBytes;

        Asset(String name, byte[] image) throws Exception {
            this.name = name;
            this.assetId = hex(sha256(name.getBytes(StandardCharsets.UTF_8)));
            this.plaintextBytes = image.length;
            this.key = random(32);
            byte[] nonce = random(12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            cipher.updateAAD(aad().getBytes(StandardCharsets.UTF_8));
            byte[] sealed = cipher.doFinal(image);
            envelope = new byte[4 + 12 + sealed.length];
            System.arraycopy("LME1".getBytes(StandardCharsets.US_ASCII), 0, envelope, 0, 4);
            System.arraycopy(nonce, 0, envelope, 4, 12);
            System.arraycopy(sealed, 0, envelope, 16, sealed.length);
            this.sha = hex(sha256(envelope));
        }

        String aad() {
            return PROTOCOL + "\n" + assetId + "\n1\nstatic\n" + mime + "\n" + KEY_ID + "\n" + plaintextBytes;
        }

        String variantJson() {
            return "{\"protocol\":\"" + PROTOCOL + "\",\"asset_id\":\"" + assetId + "\",\"revision\":1,\"variant\":\"static\","
                    + "\"mime\":\"" + mime + "\",\"key_id\":\"" + KEY_ID + "\",\"plaintext_bytes\":" + plaintextBytes
                    + ",\"ciphertext_bytes\":" + envelope.length + ",\"cipher_sha256\":\"" + sha + "\"}";
        }
    }

    static final String PROTOCOL = "local-aesgcm-v1";
    static final String KEY_ID = "standin-k1";
    static final String[] ORIGINS = {"https://origin-one.example/upload", "https://origin-two.example/upload"};
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Assets by name and by ciphertext hash. */
    static final Map<String, Asset> assets = new ConcurrentHashMap<>();
    static final Map<String, Asset> bySha = new ConcurrentHashMap<>();
    /** Names whose ciphertext is served with one byte flipped (tests). */
    public static final Set<String> tampered = ConcurrentHashMap.newKeySet();
    /** Session tickets and bearer tokens, each to its expiry (epoch seconds). */
    static final Map<String, Long> tickets = new ConcurrentHashMap<>();
    static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private MediaRoutes() {
    }

    static void register(StandInServer server) throws Exception {
        try (var files = Files.list(StandInServer.dataDir().resolve("media"))) {
            for (var file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.startsWith("encrypted-") && name.endsWith(".png")) {
                    Asset asset = new Asset(name.substring(0, name.length() - 4), Files.readAllBytes(file));
                    assets.put(asset.name, asset);
                    bySha.put(asset.sha, asset);
                }
            }
        }
        server.routePrefix("GET", "/upload/android-encrypted/v1/", MediaRoutes::ciphertext);
        server.route("POST", "/api/media/app-session", MediaRoutes::appSession);
        server.route("POST", "/v1/app-session", MediaRoutes::bearer);
        server.route("POST", "/v1/key", MediaRoutes::key);
    }

    /** The img_media object of an encrypted placeholder (e.g. "encrypted-1"), for the content routes. */
    public static String imgMedia(String name) {
        Asset asset = assets.get(name);
        return asset == null ? null : "{\"state\":\"ready\",\"variants\":[" + asset.variantJson() + "]}";
    }

    /** The names of the encrypted placeholders. */
    public static Set<String> names() {
        return new java.util.TreeSet<>(assets.keySet());
    }

    /** The bootstrap's android_media_config: the origins payload, signed RS256, valid one hour from now. */
    public static String signedConfig() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String payload = "{\"schema\":1,\"sequence\":1,\"issued_at\":" + now + ",\"expires_at\":" + (now + 3600)
                + ",\"origins\":[\"" + String.join("\",\"", ORIGINS) + "\"],\"media_generation\":\"standin-g1\"}";
        byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
        String pem = StandInServer.data("media/config-signing-key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
        signer.update(payloadBytes);
        Base64.Encoder b64 = Base64.getEncoder();
        return "{\"payload_b64\":\"" + b64.encodeToString(payloadBytes) + "\",\"signature_b64\":\""
                + b64.encodeToString(signer.sign()) + "\",\"signature_alg\":\"RS256\"}";
    }

    private static void ciphertext(HttpExchange exchange, String body) throws Exception {
        String file = exchange.getRequestURI().getPath().substring("/upload/android-encrypted/v1/".length());
        Asset asset = file.endsWith(".bin") ? bySha.get(file.substring(0, file.length() - 4)) : null;
        if (asset == null) {
            StandInServer.send(exchange, 404, "text/plain", "no such ciphertext");
            return;
        }
        byte[] bytes = asset.envelope.clone();
        if (tampered.contains(asset.name)) {
            bytes[bytes.length - 20] ^= 1;
        }
        StandInServer.send(exchange, 200, "application/octet-stream", bytes);
    }

    /** The signed first step: the caller's credential must verify; the reply is the ticket for the second step. */
    private static void appSession(HttpExchange exchange, String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        Object credential = verify(exchange, request);
        if (credential == null) {
            return;
        }
        if (!"issue_app_media_session".equals(str(request, "media_action")) || !PROTOCOL.equals(str(request, "media_protocol"))) {
            StandInServer.json(exchange, 403, "{\"error\":\"ANDROID_IDENTITY_DENIED\"}");
            return;
        }
        long expiresAt = credential.getClass().getField("expiresAt").getLong(credential);
        String ticket = hex(random(16));
        tickets.put(ticket, expiresAt);
        StandInServer.json(exchange, 200, "{\"ticket\":\"" + ticket + "\",\"expires_at\":" + expiresAt + "}");
    }

    /** The second step: a known ticket (used once) gives a bearer token that ends with the credential. */
    private static void bearer(HttpExchange exchange, String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        Long expiresAt = tickets.remove(str(request, "ticket"));
        if (expiresAt == null || expiresAt <= System.currentTimeMillis() / 1000) {
            StandInServer.json(exchange, 403, "{\"error\":\"CREDENTIAL_DENIED\"}");
            return;
        }
        String token = "st." + hex(24);
        tokens.put(token, expiresAt);
        StandInServer.json(exchange, 200, "{\"protocol\":\"" + PROTOCOL + "\",\"token_type\":\"Bearer\",\"access_token\":\""
                + token + "\",\"expires_at\":" + expiresAt + ",\"app_id\":\"YOUR_APP_ID\",\"scope\":\"app-media\"}");
    }

    /** A key for a known, unexpired bearer token and a descriptor that matches one asset exactly. */
    private static void key(HttpExchange exchange, String body) throws Exception {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Long tokenExpiry = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        long now = System.currentTimeMillis() / 1000;
        if (tokenExpiry == null || tokenExpiry <= now) {
            StandInServer.json(exchange, 401, "{\"error\":\"SESSION_DENIED\"}");
            return;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject descriptor = request.getAsJsonObject("descriptor");
        Asset asset = bySha.get(str(descriptor, "cipher_sha256"));
        if (asset == null || !JsonParser.parseString(asset.variantJson()).equals(descriptor)) {
            StandInServer.json(exchange, 404, "{\"error\":\"UNKNOWN_ASSET\"}");
            return;
        }
        StandInServer.json(exchange, 200, "{\"protocol\":\"" + PROTOCOL + "\",\"request_id\":\"" + str(request, "request_id")
                + "\",\"key_id\":\"" + KEY_ID + "\",\"asset_id\":\"" + asset.assetId + "\",\"revision\":1,\"variant\":\"static\","
                + "\"cipher_sha256\":\"" + asset.sha + "\",\"expires_at\":" + Math.min(now + 300, tokenExpiry)
                + ",\"key_b64\":\"" + Base64.getEncoder().encodeToString(asset.key) + "\"}");
    }

    /** AttributionRoutes.verify, the check of every signed call (looked up so this class stands on its own). */
    private static Object verify(HttpExchange exchange, JsonObject body) throws Exception {
        Method verify = Class.forName("standin.AttributionRoutes").getMethod("verify", HttpExchange.class, JsonObject.class);
        return verify.invoke(null, exchange, body);
    }

    private static String str(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    static byte[] random(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String hex(int n) {
        return hex(random(n));
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    static byte[] sha256(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }
}
