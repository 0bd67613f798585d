package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.Headers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in's media routes. At start it encrypts each placeholder image of stubs/data/media (encrypted-*.png) with
 * its own AES-256-GCM key in the app's envelope format ("LME1", 12-byte nonce, ciphertext and tag; the descriptor as
 * AAD) and publishes its img_media metadata ({@link #imgMedia}); it serves the ciphertext from the upload origins,
 * issues the media session (a signed /api/media/app-session, checked by AttributionRoutes, then /v1/app-session for a
 * bearer token) and serves each key (/v1/key) for 300 s, directly or through the JWE control channel
 * (/android-media/v1/control, under stubs/data/media/control-key.pem, whose public half MediaManager pins).
 * {@link #signedConfig} is the bootstrap's android_media_config, signed with stubs/data/media/config-signing-key.pem
 * (its public half is the one in SignedEnvelopeVerifier).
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
    public static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** How long a served key lives, in seconds (the app accepts at most 300). */
    public static volatile long keyLifetimeSeconds = 300;
    /** Keys served so far. */
    public static final java.util.concurrent.atomic.AtomicInteger keyRequests = new java.util.concurrent.atomic.AtomicInteger();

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
        for (String path : new String[]{"/api/media/app-session", "/v1/app-session", "/v1/key"}) {
            server.route("POST", path, (exchange, body) -> direct(exchange, body, path));
        }
        server.route("POST", "/android-media/v1/control", (exchange, body) -> control(exchange, body, server));
    }

    /** The img_media object of an encrypted placeholder (e.g. "encrypted-1"), for the content routes. */
    public static String imgMedia(String name) {
        Asset asset = assets.get(name);
        return asset == null ? null : "{\"state\":\"ready\",\"variants\":[" + asset.variantJson() + "]}";
    }

    /** The bootstrap's android_media_config: the origins payload, signed RS256, valid one hour from now. */
    public static String signedConfig() throws Exception {
        return signedConfig("standin-g1");
    }

    /** The same, for another media generation (a new media identity). */
    public static String signedConfig(String generation) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String payload = "{\"schema\":1,\"sequence\":1,\"issued_at\":" + now + ",\"expires_at\":" + (now + 3600)
                + ",\"origins\":[\"" + String.join("\",\"", ORIGINS) + "\"],\"media_generation\":\"" + generation + "\"}";
        byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey("media/config-signing-key.pem"));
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

    /** One answer of the media API: status and JSON body. */
    record Reply(int status, String json) {
    }

    private static void direct(HttpExchange exchange, String body, String path) throws Exception {
        Reply reply = answer(path, exchange.getRequestHeaders(), JsonParser.parseString(body).getAsJsonObject());
        StandInServer.json(exchange, reply.status(), reply.json());
    }

    /** The media API's answer to one call, made directly or through the control channel. */
    static Reply answer(String path, Headers headers, JsonObject request) throws Exception {
        switch (path) {
            case "/api/media/app-session":
                return appSession(headers, request);
            case "/v1/app-session":
                return bearer(request);
            case "/v1/key":
                return key(headers, request);
            default:
                return new Reply(404, "{\"error\":\"NO_ROUTE\"}");
        }
    }

    /** The signed first step: the caller's credential must verify (AttributionRoutes.check); the reply is the ticket. */
    private static Reply appSession(Headers headers, JsonObject request) throws Exception {
        int refusal = AttributionRoutes.check(headers, request);
        AttributionRoutes.Credential credential = AttributionRoutes.credentials.get(headers.getFirst("x-api-credential-id"));
        if (refusal != 0 || credential == null) {
            return new Reply(403, "{\"error\":\"CREDENTIAL_DENIED\"}");
        }
        if (!"issue_app_media_session".equals(str(request, "media_action")) || !PROTOCOL.equals(str(request, "media_protocol"))) {
            return new Reply(403, "{\"error\":\"ANDROID_IDENTITY_DENIED\"}");
        }
        long expiresAt = credential.expiresAt;
        String ticket = hex(16);
        tickets.put(ticket, expiresAt);
        return new Reply(200, "{\"ticket\":\"" + ticket + "\",\"expires_at\":" + expiresAt + "}");
    }

    /** The second step: a known ticket (used once) gives a bearer token that ends with the credential. */
    private static Reply bearer(JsonObject request) {
        Long expiresAt = tickets.remove(String.valueOf(str(request, "ticket")));
        if (expiresAt == null || expiresAt <= System.currentTimeMillis() / 1000) {
            return new Reply(403, "{\"error\":\"CREDENTIAL_DENIED\"}");
        }
        String token = "st." + hex(24);
        tokens.put(token, expiresAt);
        return new Reply(200, "{\"protocol\":\"" + PROTOCOL + "\",\"token_type\":\"Bearer\",\"access_token\":\""
                + token + "\",\"expires_at\":" + expiresAt + ",\"app_id\":\"YOUR_APP_ID\",\"scope\":\"app-media\"}");
    }

    /** A key for a known, unexpired bearer token and a descriptor that matches one asset exactly. */
    private static Reply key(Headers headers, JsonObject request) {
        String authorization = String.valueOf(headers.getFirst("Authorization"));
        Long tokenExpiry = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        long now = System.currentTimeMillis() / 1000;
        if (tokenExpiry == null || tokenExpiry <= now) {
            return new Reply(401, "{\"error\":\"SESSION_DENIED\"}");
        }
        JsonObject descriptor = request.getAsJsonObject("descriptor");
        Asset asset = bySha.get(String.valueOf(str(descriptor, "cipher_sha256")));
        if (asset == null || !JsonParser.parseString(asset.variantJson()).equals(descriptor)) {
            return new Reply(404, "{\"error\":\"UNKNOWN_ASSET\"}");
        }
        keyRequests.incrementAndGet();
        return new Reply(200, "{\"protocol\":\"" + PROTOCOL + "\",\"request_id\":\"" + str(request, "request_id")
                + "\",\"key_id\":\"" + KEY_ID + "\",\"asset_id\":\"" + asset.assetId + "\",\"revision\":1,\"variant\":\"static\","
                + "\"cipher_sha256\":\"" + asset.sha + "\",\"expires_at\":" + Math.min(now + keyLifetimeSeconds, tokenExpiry)
                + ",\"key_b64\":\"" + Base64.getEncoder().encodeToString(asset.key) + "\"}");
    }

    /**
     * The control channel: a compact JWE (RSA-OAEP-256 key for this stand-in's control key, A256GCM) carrying the
     * inner call; the answer goes back as a direct-key JWE under the request's response key, bound to its id and hash.
     */
    private static void control(HttpExchange exchange, String jwe, StandInServer server) throws Exception {
        String[] parts = jwe.split("\\.", -1);
        Base64.Decoder b64 = Base64.getUrlDecoder();
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey("media/control-key.pem"),
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        byte[] cek = rsa.doFinal(b64.decode(parts[1]));
        JsonObject header = JsonParser.parseString(new String(b64.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject inner = JsonParser.parseString(new String(gcm(Cipher.DECRYPT_MODE, cek, b64.decode(parts[2]), parts[0],
                concat(b64.decode(parts[3]), b64.decode(parts[4]))), StandardCharsets.UTF_8)).getAsJsonObject();
        Headers headers = new Headers();
        inner.getAsJsonObject("headers").entrySet().forEach(e -> headers.add(e.getKey(), e.getValue().getAsString()));
        Reply reply = answer(str(inner, "path"), headers, inner.getAsJsonObject("body"));
        // The log names the inner call too, e.g. "CONTROL /v1/key 200".
        server.log.add("CONTROL " + str(inner, "path") + " " + reply.status());
        System.out.println("[stand-in]   control " + str(inner, "path") + " -> " + reply.status());
        Base64.Encoder out = Base64.getUrlEncoder().withoutPadding();
        String responseHeader = out.encodeToString(("{\"alg\":\"dir\",\"enc\":\"A256GCM\",\"kid\":\"" + str(header, "kid")
                + "\",\"typ\":\"exampleapp-media-response+jwe\",\"rid\":\"" + str(inner, "request_id") + "\",\"req\":\""
                + hex(sha256(jwe.getBytes(StandardCharsets.US_ASCII))) + "\"}").getBytes(StandardCharsets.UTF_8));
        byte[] iv = random(12);
        byte[] sealed = gcm(Cipher.ENCRYPT_MODE, b64.decode(str(inner, "response_key")), iv, responseHeader,
                ("{\"status\":" + reply.status() + ",\"body\":" + reply.json() + "}").getBytes(StandardCharsets.UTF_8));
        StandInServer.send(exchange, 200, "application/jose", responseHeader + ".." + out.encodeToString(iv) + "."
                + out.encodeToString(Arrays.copyOf(sealed, sealed.length - 16)) + "."
                + out.encodeToString(Arrays.copyOfRange(sealed, sealed.length - 16, sealed.length)));
    }

    private static byte[] gcm(int mode, byte[] key, byte[] iv, String aad, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(aad.getBytes(StandardCharsets.US_ASCII));
        return cipher.doFinal(input);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static java.security.PrivateKey privateKey(String name) throws Exception {
        String pem = StandInServer.data(name).replaceAll("-----[A-Z ]+-----|\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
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
