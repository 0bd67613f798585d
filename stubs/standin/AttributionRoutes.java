package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the backend's attribution part (the real one can't be had): the install claim (idempotent per install
 * token, else per app_install_id + device_id; it issues a short-lived signing credential and a refresh envelope),
 * the credential refresh, the product-event prepare and the install report (stored in target/standin). It also
 * holds the check of every signed call ({@link #verify}), which the other areas' routes call.
 * Install tokens are issued by the backend's landing pages; {@link #main} plays that part and prints a deep link
 * signed with the stand-in's token key (stubs/data/attribution/install-token-key).
 */
public final class AttributionRoutes {
    /** Refusal codes of a signed call: unknown credential or bad signature; stale time, reused nonce or expired
     * credential; body identity not the credential's binding. The app refreshes its credential on each of them. */
    public static final int BAD_SIGNATURE = 4413, STALE = 4414, BINDING = 4415;
    static final String[] BINDING_KEYS = {"app_install_id", "install_claim_id", "device_id", "channel_no", "sub_channel_no"};
    private static final Set<String> UNSIGNED_KEYS = Set.of("sign", "signature", "channel_secret", "report_secret",
            "credential_id", "signing_secret", "install_token_sign", "install_token_signature");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String REFRESH_KEY = hex(16);

    /** An issued credential: secret, binding (the five identity fields), expiry in epoch seconds. */
    public static final class Credential {
        public final String id, secret;
        public final Map<String, String> binding;
        public volatile long expiresAt;

        public Credential(String id, String secret, Map<String, String> binding, long expiresAt) {
            this.id = id;
            this.secret = secret;
            this.binding = binding;
            this.expiresAt = expiresAt;
        }
    }

    /** Issued credentials by id. */
    public static final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    private static final Set<String> nonces = ConcurrentHashMap.newKeySet();
    /** Credential lifetime in seconds (tests may shorten it). */
    public static volatile long credentialSeconds = 3600;

    private AttributionRoutes() {
    }

    static void register(StandInServer server) {
        // The app keeps its signing credential under a key of the device's key store: the host gets one too.
        AndroidKeyStoreStandIn.install();
        server.route("POST", "/api/data/install/claim", AttributionRoutes::claim);
        server.route("POST", "/api/data/credential/refresh", AttributionRoutes::refresh);
        server.route("POST", "/api/data/product/prepare", AttributionRoutes::prepare);
        server.route("POST", "/api/data/install/report", AttributionRoutes::report);
    }

    /**
     * Checks a signed call: the credential of x-api-credential-id is known and unexpired, x-api-sign is the
     * HMAC-SHA256 (key = the credential's secret) of the body's canonical string with the x-api-timestamp and
     * x-api-nonce headers, the timestamp is within 300 s of now, the nonce is new, and every identity field the body
     * carries equals the credential's binding. Returns the credential, or null after answering the refusal
     * ({"code": 4413/4414/4415}).
     */
    public static Credential verify(HttpExchange exchange, JsonObject body) throws IOException {
        int code = check(exchange.getRequestHeaders(), body);
        if (code != 0) {
            StandInServer.json(exchange, 200, "{\"code\":" + code + ",\"msg\":\"signature refused\",\"data\":null}");
            return null;
        }
        return credentials.get(exchange.getRequestHeaders().getFirst("x-api-credential-id"));
    }

    /** The check of {@link #verify}: 0, or the refusal code. */
    public static int check(Headers headers, JsonObject body) {
        Credential credential = credentials.get(String.valueOf(headers.getFirst("x-api-credential-id")));
        String timestamp = headers.getFirst("x-api-timestamp");
        String nonce = headers.getFirst("x-api-nonce");
        String sign = headers.getFirst("x-api-sign");
        if (credential == null || timestamp == null || nonce == null || sign == null) {
            return BAD_SIGNATURE;
        }
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!UNSIGNED_KEYS.contains(e.getKey())) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        fields.put("timestamp", timestamp);
        fields.put("nonce", nonce);
        if (!MessageDigest.isEqual(hmac(canonical(fields), credential.secret).getBytes(StandardCharsets.UTF_8),
                sign.getBytes(StandardCharsets.UTF_8))) {
            return BAD_SIGNATURE;
        }
        long now = System.currentTimeMillis() / 1000;
        long time;
        try {
            time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return STALE;
        }
        if (Math.abs(now - time) > 300 || credential.expiresAt <= now || !nonces.add(nonce)) {
            return STALE;
        }
        for (String key : BINDING_KEYS) {
            if (body.has(key) && !body.get(key).getAsString().equals(credential.binding.getOrDefault(key, ""))) {
                return BINDING;
            }
        }
        return 0;
    }

    /** The signed string: sorted key=value pairs, RFC 3986 percent-encoded, joined with "&". */
    public static String canonical(Map<String, String> sortedFields) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : sortedFields.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return out.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    public static String hmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 255));
        }
        return hex.toString();
    }

    public static JsonObject parse(String body) {
        JsonElement json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** A claimed install. */
    static final class Install {
        final long claimId;
        final String traceId, appInstallId, deviceId, channelNo, subChannelNo;

        Install(long claimId, String traceId, String appInstallId, String deviceId, String channelNo, String subChannelNo) {
            this.claimId = claimId;
            this.traceId = traceId;
            this.appInstallId = appInstallId;
            this.deviceId = deviceId;
            this.channelNo = channelNo;
            this.subChannelNo = subChannelNo;
        }
    }

    /** Installs by "token:<install_token>" and by "id:<app_install_id>|<device_id>", kept in target/standin so that a
     * second start of the launcher finds them. */
    static final Map<String, Install> installs = new ConcurrentHashMap<>();
    private static long lastClaimId = 1000;
    /** Install reports received, as JSON, also appended to target/standin/install-reports.jsonl. */
    public static final List<JsonObject> installReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static Path stateFile(String name) {
        return Paths.get(System.getProperty("standin.keystore", "target/standin/server.p12")).toAbsolutePath().getParent().resolve(name);
    }

    private static synchronized Install findInstall(String key) throws IOException {
        if (installs.isEmpty() && Files.exists(stateFile("installs.tsv"))) {
            for (String line : Files.readAllLines(stateFile("installs.tsv"))) {
                String[] f = line.split("\t", -1);
                installs.put(f[0], new Install(Long.parseLong(f[1]), f[2], f[3], f[4], f[5], f[6]));
                lastClaimId = Math.max(lastClaimId, Long.parseLong(f[1]));
            }
        }
        return installs.get(key);
    }

    private static synchronized void saveInstall(String key, Install i) throws IOException {
        installs.put(key, i);
        Files.writeString(stateFile("installs.tsv"), String.join("\t", key, String.valueOf(i.claimId), i.traceId,
                i.appInstallId, i.deviceId, i.channelNo, i.subChannelNo) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The install-token check: 4423 malformed, 4424 out of its time window, 4425 bad signature. */
    static int checkInstallToken(JsonObject body) throws IOException {
        String token = str(body, "install_token");
        String issued = str(body, "install_token_issued_at");
        String expires = str(body, "install_token_expires_at");
        String nonce = str(body, "install_token_nonce");
        String alg = str(body, "install_token_signature_alg");
        if (!token.matches("itk_[A-Za-z0-9_-]{20,96}") || !issued.matches("[0-9]{1,12}") || !expires.matches("[0-9]{1,12}")
                || !nonce.matches("[A-Za-z0-9._:-]{16,128}") || !alg.equals("HMAC-SHA256")) {
            return 4423;
        }
        long now = System.currentTimeMillis() / 1000;
        long issuedAt = Long.parseLong(issued);
        long expiresAt = Long.parseLong(expires);
        if (issuedAt > now + 60 || expiresAt <= now || expiresAt - issuedAt > 1800) {
            return 4424;
        }
        String expected = tokenSignature(token, issuedAt, expiresAt, nonce);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                str(body, "install_token_sign").getBytes(StandardCharsets.UTF_8)) ? 0 : 4425;
    }

    static String tokenSignature(String token, long issuedAt, long expiresAt, String nonce) throws IOException {
        Map<String, String> fields = new TreeMap<>(Map.of("install_token", token, "issued_at", String.valueOf(issuedAt),
                "expires_at", String.valueOf(expiresAt), "nonce", nonce, "signature_alg", "HMAC-SHA256"));
        return hmac(canonical(fields), StandInServer.data("attribution/install-token-key").trim());
    }

    /** A deep link as a landing page hands it out: a fresh install token for the channel, signed with the token key. */
    public static String installLink(String channelNo) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        String token = "itk_" + hex(16);
        String nonce = "n." + hex(12);
        return "txsppj://install?install_token=" + token + "&channel_no=" + channelNo + "&issued_at=" + now
                + "&expires_at=" + (now + 1800) + "&nonce=" + nonce + "&signature_alg=HMAC-SHA256&signature="
                + tokenSignature(token, now, now + 1800, nonce);
    }

    /** Prints a fresh install deep link (for the launcher's -Dlaunch.deeplink); the argument is the channel. */
    public static void main(String[] args) throws IOException {
        System.out.println(installLink(args.length > 0 ? args[0] : "ch_demo"));
    }

    static void claim(HttpExchange exchange, String text) throws Exception {
        JsonObject body = parse(text);
        if (exchange.getRequestHeaders().containsKey("x-api-sign") && verify(exchange, body) == null) {
            return;
        }
        String token = str(body, "install_token");
        int tokenCode = token.isEmpty() ? 0 : checkInstallToken(body);
        if (tokenCode != 0) {
            StandInServer.json(exchange, 200, "{\"code\":" + tokenCode + ",\"msg\":\"install token refused\",\"data\":null}");
            return;
        }
        String appInstallId = str(body, "app_install_id");
        String idKey = "id:" + appInstallId + "|" + str(body, "device_id");
        if (appInstallId.isEmpty() || (token.isEmpty() && str(body, "channel_no").isEmpty())) {
            StandInServer.json(exchange, 200, "{\"code\":4401,\"msg\":\"install identity missing\",\"data\":null}");
            return;
        }
        Install install;
        synchronized (AttributionRoutes.class) {
            install = token.isEmpty() ? null : findInstall("token:" + token);
            if (install == null) {
                install = findInstall(idKey);
            }
            if (install == null) {
                install = new Install(++lastClaimId, "itr_" + hex(12),
                        appInstallId, str(body, "device_id"), str(body, "channel_no"), str(body, "sub_channel_no"));
                saveInstall(idKey, install);
            }
            if (!token.isEmpty() && findInstall("token:" + token) == null) {
                saveInstall("token:" + token, install);
            }
        }
        System.out.println("[stand-in] install claim " + install.claimId + " for " + install.appInstallId
                + (token.isEmpty() ? " by channel " + install.channelNo : " by install token"));
        JsonObject data = identity(install);
        data.addProperty("install_trace_id", install.traceId);
        data.addProperty("attribution_source", token.isEmpty() ? "channel" : "install_token");
        if (!token.isEmpty()) {
            data.addProperty("install_token", token);
        }
        issue(data, install);
        answer(exchange, data);
    }

    private static JsonObject identity(Install install) {
        JsonObject data = new JsonObject();
        data.addProperty("install_claim_id", install.claimId);
        data.addProperty("app_install_id", install.appInstallId);
        data.addProperty("device_id", install.deviceId);
        data.addProperty("channel_no", install.channelNo);
        data.addProperty("sub_channel_no", install.subChannelNo);
        return data;
    }

    /** Adds a new credential bound to the install and a refresh envelope to the answer's data. */
    private static void issue(JsonObject data, Install install) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject credential = identity(install);
        Map<String, String> binding = new TreeMap<>();
        for (String key : BINDING_KEYS) {
            binding.put(key, credential.get(key).getAsString());
        }
        Credential issued = new Credential("cred_" + hex(8), hex(32), binding, now + credentialSeconds);
        credentials.put(issued.id, issued);
        credential.addProperty("credential_id", issued.id);
        credential.addProperty("signing_secret", issued.secret);
        credential.addProperty("issued_at", now);
        credential.addProperty("expires_at", issued.expiresAt);
        credential.addProperty("signature_alg", "HMAC-SHA256");
        data.add("signing_credential", credential);
        JsonObject refresh = new JsonObject();
        refresh.addProperty("issued_at", now);
        refresh.addProperty("expires_at", now + 30 * 86400);
        refresh.addProperty("nonce", "rf." + hex(12));
        refresh.addProperty("signature", refreshSignature(binding, String.valueOf(now), String.valueOf(now + 30 * 86400),
                refresh.get("nonce").getAsString()));
        refresh.addProperty("signature_alg", "HMAC-SHA256");
        data.add("credential_refresh", refresh);
    }

    private static String refreshSignature(Map<String, String> binding, String issuedAt, String expiresAt, String nonce) {
        Map<String, String> fields = new TreeMap<>(binding);
        fields.put("issued_at", issuedAt);
        fields.put("expires_at", expiresAt);
        fields.put("nonce", nonce);
        return hmac(canonical(fields), REFRESH_KEY);
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "ok");
        out.add("data", data);
        StandInServer.json(exchange, 200, out.toString());
    }

    /** Refresh: signed with the still-valid credential; the envelope must be the one issued for its binding. */
    static void refresh(HttpExchange exchange, String text) throws Exception {
        JsonObject body = parse(text);
        Credential old = verify(exchange, body);
        if (old == null) {
            return;
        }
        String expected = refreshSignature(old.binding, str(body, "credential_refresh_issued_at"),
                str(body, "credential_refresh_expires_at"), str(body, "credential_refresh_nonce"));
        String expires = str(body, "credential_refresh_expires_at");
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), str(body, "credential_refresh_sign").getBytes(StandardCharsets.UTF_8))
                || !expires.matches("[0-9]{1,12}") || Long.parseLong(expires) <= System.currentTimeMillis() / 1000) {
            StandInServer.json(exchange, 200, "{\"code\":4416,\"msg\":\"refresh envelope refused\",\"data\":null}");
            return;
        }
        Map<String, String> b = old.binding;
        JsonObject data = new JsonObject();
        issue(data, new Install(Long.parseLong(b.get("install_claim_id")), "", b.get("app_install_id"), b.get("device_id"),
                b.get("channel_no"), b.get("sub_channel_no")));
        answer(exchange, data);
    }

    /** Product event prepare: a trace id for the event. */
    static void prepare(HttpExchange exchange, String text) throws Exception {
        JsonObject body = parse(text);
        if (verify(exchange, body) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("trace_id", "clk" + hex(12));
        data.addProperty("action_type", str(body, "action_type"));
        data.addProperty("product_id", str(body, "product_id"));
        data.addProperty("redirect_url", "");
        data.addProperty("app_install_id", str(body, "app_install_id"));
        answer(exchange, data);
    }

    /** Install report: stored (the first per install counts as the install), answered with the attribution ids. */
    static void report(HttpExchange exchange, String text) throws Exception {
        JsonObject body = parse(text);
        Credential credential = verify(exchange, body);
        if (credential == null) {
            return;
        }
        boolean duplicate;
        synchronized (installReports) {
            if (installReports.isEmpty() && Files.exists(stateFile("install-reports.jsonl"))) {
                for (String line : Files.readAllLines(stateFile("install-reports.jsonl"))) {
                    installReports.add(parse(line));
                }
            }
            duplicate = installReports.stream().anyMatch(r -> str(r, "app_install_id").equals(credential.binding.get("app_install_id")));
            installReports.add(body);
            Files.writeString(stateFile("install-reports.jsonl"), body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        System.out.println("[stand-in] install report " + (duplicate ? "(duplicate) " : "") + "for "
                + credential.binding.get("app_install_id") + ", claim " + credential.binding.get("install_claim_id"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : credential.binding.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        data.addProperty("install_success", true);
        data.addProperty("business_success", true);
        data.addProperty("success", true);
        data.addProperty("result", duplicate ? "duplicate" : "counted");
        data.addProperty("counted_as_install", duplicate ? 0 : 1);
        data.addProperty("install_reported", 1);
        data.addProperty("is_duplicate", duplicate ? 1 : 0);
        data.addProperty("idempotent", duplicate ? 1 : 0);
        answer(exchange, data);
    }
}
