package app.media;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;

/**
 * Builds control requests as compact JWE: the body is AES-GCM encrypted under a fresh key wrapped
 * with the pinned RSA key, and each request carries a response key for a direct-key AES-GCM reply.
 */
public final class ControlChannel {
    public final StartupControlPins config;
    public final SecureRandom random;
    public final kotlin.jvm.functions.Function0 timeSource;
    public static final Set allowedPaths = kotlin.collections.SetsKt.setOf(new String[]{"/api/media/app-session", "/v1/app-session", "/v1/key"});
    public static final Set allowedHeaders = kotlin.collections.SetsKt.setOf(new String[]{"authorization", "x-api-timestamp", "x-api-nonce", "x-api-sign", "x-api-credential-id"});
    /**
     * SHA-256 for both the OAEP digest and MGF1, as RSA-OAEP-256 requires.
     */
    public static final OAEPParameterSpec oaepSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);

    public ControlChannel(StartupControlPins startupControlPins) {
        ClockSource clockSource = ClockSource.SECONDS_WALL;
        this.config = startupControlPins;
        this.timeSource = clockSource;
        this.random = new SecureRandom();
    }

    public static HttpResult decrypt(String str, PendingControlRequest pendingControlRequest) {
        byte[] copyOf;
        byte[] doFinal;
        // A pending request accepts exactly one response.
        synchronized (pendingControlRequest) {
            // A closed or already answered request is rejected, so one response key decrypts at
            // most one response.
            if (pendingControlRequest.closed || pendingControlRequest.sent) {
                throw new EnvelopeException("CONTROL_RESPONSE_REPLAY");
            }
            pendingControlRequest.sent = true;
            byte[] bArr2 = pendingControlRequest.payload;
            // The key is copied under the lock and wiped on every exit below.
            copyOf = Arrays.copyOf(bArr2, bArr2.length);
            doFinal = null;
        }
        HttpResult result;
        try {
            try {
                int length = str.length();
                // Accepts 1 to 32768 characters, the same cap encrypt puts on outgoing requests.
                if (1 > length || length >= 32769) {
                    throw new EnvelopeException("CONTROL_JWE_SIZE");
                }
                List list = java.util.Arrays.asList(str.split("\\.", -1));
                // Direct-key JWE carries no wrapped key, so the second segment must be empty.
                if (list.size() != 5 || ((CharSequence) list.get(1)).length() > 0) {
                    throw new EnvelopeException("CONTROL_JWE_FORMAT");
                }
                com.google.gson.JsonObject parseControl = ControlJsonParser.parseControl(Base64Url.decode(1024, (String) list.get(0)), 1024);
                // The header must hold exactly these six members, each a string; extra or missing
                // members are rejected.
                if (!parseControl.keySet().equals(kotlin.collections.SetsKt.setOf(new String[]{"alg", "enc", "kid", "typ", "rid", "req"}))) {
                    throw new EnvelopeException("CONTROL_JWE_HEADER");
                }
                Set entrySet = parseControl.entrySet();
                if (!entrySet.isEmpty()) {
                    for (Object element : entrySet) {
                        Map.Entry entry = (Map.Entry) element;
                        if (!(((com.google.gson.JsonElement) entry.getValue()) instanceof com.google.gson.JsonPrimitive) || !(((com.google.gson.JsonElement) entry.getValue()).getAsJsonPrimitive().isString())) {
                            throw new EnvelopeException("CONTROL_JWE_HEADER");
                        }
                    }
                }
                if (!parseControl.get("alg").getAsString().equals("dir") || !parseControl.get("enc").getAsString().equals("A256GCM") || !parseControl.get("typ").getAsString().equals("exampleapp-media-response+jwe") || !parseControl.get("kid").getAsString().equals(pendingControlRequest.keyId)) {
                    throw new EnvelopeException("CONTROL_JWE_HEADER");
                }
                // rid and req must echo this request's session id and nonce, binding the response
                // to its request.
                if (!parseControl.get("rid").getAsString().equals(pendingControlRequest.sessionId) || !parseControl.get("req").getAsString().equals(pendingControlRequest.nonce)) {
                    throw new EnvelopeException("CONTROL_RESPONSE_BINDING");
                }
                byte[] decode2 = Base64Url.decode(12, (String) list.get(2));
                byte[] decode3 = Base64Url.decode(16, (String) list.get(4));
                // A 96-bit IV and a 128-bit tag, matching the GCMParameterSpec below.
                if (decode2.length != 12 || decode3.length != 16) {
                    throw new EnvelopeException("CONTROL_JWE_FORMAT");
                }
                // GCM expects the authentication tag appended to the ciphertext.
                byte[] copyOf2 = kotlin.collections.ArraysKt.plus(Base64Url.decode(16384, (String) list.get(3)), decode3);
                Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                instance.init(2, new SecretKeySpec(copyOf, "AES"), new GCMParameterSpec(128, decode2));
                byte[] bytes = ((String) list.get(0)).getBytes(kotlin.text.Charsets.US_ASCII);
                // The encoded protected header is the additional authenticated data, so any header
                // change fails the tag check.
                instance.updateAAD(bytes);
                doFinal = instance.doFinal(copyOf2);
                com.google.gson.JsonObject parseControl2 = ControlJsonParser.parseControl(doFinal, 16384);
                if (!parseControl2.keySet().equals(kotlin.collections.SetsKt.setOf(new String[]{"status", "body"}))) {
                    throw new EnvelopeException("CONTROL_RESPONSE_SCHEMA");
                }
                com.google.gson.JsonElement bodyElement = parseControl2.get("body");
                if (!(bodyElement instanceof com.google.gson.JsonObject)) {
                    throw new EnvelopeException("CONTROL_RESPONSE_SCHEMA");
                }
                com.google.gson.JsonElement statusElement = parseControl2.get("status");
                if (!(statusElement instanceof com.google.gson.JsonPrimitive) || !(parseControl2.get("status").getAsJsonPrimitive().isNumber())) {
                    throw new EnvelopeException("CONTROL_RESPONSE_SCHEMA");
                }
                String asString = parseControl2.get("status").getAsString();
                // Three digits starting 1 to 5, so 100 through 599; 204 passes, while 99 and 600
                // fail.
                Pattern compile = Pattern.compile("[1-5][0-9]{2}");
                if (!compile.matcher(asString).matches()) {
                    throw new EnvelopeException("CONTROL_RESPONSE_SCHEMA");
                }
                result = new HttpResult(parseControl2.get("status").getAsInt(), parseControl2.get("body").getAsJsonObject());
            } catch (EnvelopeException e) {
                throw e;
            } catch (Exception unused) {
                throw new EnvelopeException("CONTROL_JWE_AUTHENTICATION");
            }
        } catch (Throwable th) {
            java.util.Arrays.fill(copyOf, (byte) 0);
            if (doFinal != null) {
                java.util.Arrays.fill(doFinal, (byte) 0);
            }
            // A failed response still uses up the request.
            pendingControlRequest.close();
            throw th;
        }
        java.util.Arrays.fill(copyOf, (byte) 0);
        java.util.Arrays.fill(doFinal, (byte) 0);
        pendingControlRequest.close();
        return result;
    }

    public final PendingControlRequest encrypt(String str, com.google.gson.JsonObject jsonObject, Map map) {
        StartupControlPins startupControlPins = this.config;
        // Only listed paths with at most 8 headers are accepted.
        if (!allowedPaths.contains(str) || map.size() > 8) {
            throw new EnvelopeException("CONTROL_INNER_ROUTE");
        }
        HashSet hashSet = new HashSet();
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry next : entrySet) {
            String key = (String) next.getKey();
            String str2 = (String) next.getValue();
            String lowerCase = key.toLowerCase(Locale.ROOT);
            if (allowedHeaders.contains(lowerCase)) {
                String lowerCase2 = key.toLowerCase(Locale.ROOT);
                if (hashSet.add(lowerCase2)) {
                    // Each header must be allowed, appear once regardless of case, hold 1 to 1024
                    // characters and contain no CR or LF, so a value cannot spill into further
                    // header lines.
                    if (1 <= str2.length() && str2.length() < 1025 && !(str2.indexOf('\r') >= 0) && !(str2.indexOf('\n') >= 0)) {
                        continue;
                    }
                }
            }
            throw new EnvelopeException("CONTROL_INNER_HEADERS");
        }
        Set set;
        if (str.equals("/api/media/app-session")) {
            set = kotlin.collections.SetsKt.setOf(new String[]{"x-api-timestamp", "x-api-nonce", "x-api-sign", "x-api-credential-id"});
        } else if (str.equals("/v1/key")) {
            set = Collections.singleton("authorization");
        } else {
            set = kotlin.collections.SetsKt.emptySet();
        }
        // Each path requires exactly its own header set; a missing or extra header is rejected.
        if (!hashSet.equals(set)) {
            throw new EnvelopeException("CONTROL_INNER_HEADERS");
        }
        String jsonElement = jsonObject.toString();
        byte[] bytes = jsonElement.getBytes(kotlin.text.Charsets.UTF_8);
        if (bytes.length > 8192) {
            throw new EnvelopeException("CONTROL_INNER_BODY_SIZE");
        }
        // bArr is the response key handed to the caller; bArr2 is the content key and bArr3 the
        // IV, both wiped in the finally block.
        byte[] bArr = new byte[32];
        SecureRandom secureRandom = this.random;
        secureRandom.nextBytes(bArr);
        byte[] bArr2 = new byte[32];
        secureRandom.nextBytes(bArr2);
        byte[] bArr3 = new byte[12];
        secureRandom.nextBytes(bArr3);
        byte[] bytes3 = null;
        try {
            try {
                byte[] bArr4 = new byte[16];
                secureRandom.nextBytes(bArr4);
                String encodeWith = okio.ByteString.of(bArr4).hex();
                com.google.gson.JsonObject jsonObject2 = new com.google.gson.JsonObject();
                jsonObject2.addProperty("alg", "RSA-OAEP-256");
                jsonObject2.addProperty("enc", "A256GCM");
                jsonObject2.addProperty("kid", startupControlPins.activeKeyId);
                jsonObject2.addProperty("typ", "exampleapp-media-request+jwe");
                String jsonElement2 = jsonObject2.toString();
                byte[] bytes2 = jsonElement2.getBytes(kotlin.text.Charsets.UTF_8);
                String encode = Base64Url.encode(bytes2);
                com.google.gson.JsonObject jsonObject3 = new com.google.gson.JsonObject();
                Integer version = 1;
                jsonObject3.add("version", new com.google.gson.JsonPrimitive(version));
                jsonObject3.addProperty("request_id", encodeWith);
                Number number = (Number) this.timeSource.invoke();
                jsonObject3.add("issued_at", number == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(number));
                jsonObject3.addProperty("response_key", Base64Url.encode(bArr));
                jsonObject3.addProperty("path", str);
                com.google.gson.JsonObject jsonObject4 = new com.google.gson.JsonObject();
                for (Map.Entry entry : entrySet) {
                    String lowerCase3 = ((String) entry.getKey()).toLowerCase(Locale.ROOT);
                    jsonObject4.addProperty(lowerCase3, (String) entry.getValue());
                }
                jsonObject3.add("headers", jsonObject4);
                jsonObject3.add("body", jsonObject);
                String jsonElement3 = jsonObject3.toString();
                bytes3 = jsonElement3.getBytes(kotlin.text.Charsets.UTF_8);
                // The result is discarded; only a thrown exception matters here.
                ControlJsonParser.parseControl(bytes3, 16384);
                Cipher instance = Cipher.getInstance("RSA/ECB/OAEPPadding");
                instance.init(1, (Key) kotlin.collections.MapsKt.getValue(startupControlPins.publicKeys, startupControlPins.activeKeyId), oaepSpec);
                byte[] doFinal2 = instance.doFinal(bArr2);
                Cipher instance2 = Cipher.getInstance("AES/GCM/NoPadding");
                instance2.init(1, new SecretKeySpec(bArr2, "AES"), new GCMParameterSpec(128, bArr3));
                byte[] bytes4 = encode.getBytes(kotlin.text.Charsets.US_ASCII);
                instance2.updateAAD(bytes4);
                byte[] doFinal = instance2.doFinal(bytes3);
                // The GCM output is the ciphertext with the 16-byte tag appended; for a 100-byte
                // plaintext its 116 bytes split into 0..100 and 100..116.
                String encode2 = Base64Url.encode(doFinal2);
                String encode3 = Base64Url.encode(bArr3);
                // Compact JWE: header.encryptedKey.iv.ciphertext.tag
                String str4 = String.join(".", kotlin.collections.CollectionsKt.listOf(new String[]{encode, encode2, encode3,
                        Base64Url.encode(kotlin.collections.ArraysKt.copyOfRange(doFinal, 0, doFinal.length - 16)),
                        Base64Url.encode(kotlin.collections.ArraysKt.copyOfRange(doFinal, doFinal.length - 16, doFinal.length))}));
                // The same cap decrypt applies to responses.
                if (str4.length() > 32768) {
                    throw new EnvelopeException("CONTROL_JWE_SIZE");
                }
                byte[] bytes5 = str4.getBytes(kotlin.text.Charsets.US_ASCII);
                String sha256 = EnvelopeCodec.sha256Hex(bytes5);
                return new PendingControlRequest(str4, encodeWith, sha256, startupControlPins.activeKeyId, bArr);
            } catch (EnvelopeException e) {
                // The response key is wiped only on failure; on success it belongs to the returned
                // request.
                java.util.Arrays.fill(bArr, (byte) 0);
                throw e;
            } catch (Exception unused) {
                java.util.Arrays.fill(bArr, (byte) 0);
                throw new EnvelopeException("CONTROL_JWE_ENCRYPTION");
            }
        } finally {
            java.util.Arrays.fill(bArr2, (byte) 0);
            java.util.Arrays.fill(bArr3, (byte) 0);
            if (bytes3 != null) {
                java.util.Arrays.fill(bytes3, (byte) 0);
            }
        }
    }
}
