package app.media;

import com.belreza.nativeandroidapp.media.SignedMediaEnvelope;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.runtime.Intrinsics;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import okio.ByteString;

/**
 * Verifies an RS256-signed envelope against an embedded RSA public key and turns its JSON payload
 * into a MediaOriginSnapshot. verify checks the sizes, decodes the base64 payload and checks a
 * SHA256withRSA signature over the decoded bytes. It then validates an exact six-field JSON
 * object: schema 1, positive sequence, a validity window of at most one hour, a generation token
 * and one to four canonical https upload origins. Finally it fingerprints the origins plus the
 * generation with SHA-256. Every failure, whether a failed check, a decoding or parse error or a
 * crypto exception, is caught and becomes a null return.
 */
public final class SignedEnvelopeVerifier {
    public final String publicKeyPem;

    public SignedEnvelopeVerifier() {
        // Only envelopes signed with the matching private key verify. The key is the stand-in's
        // (stubs/data/media/config-signing-key.pem); the maker's cannot be had.
        publicKeyPem = "-----BEGIN PUBLIC KEY-----\nMIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAxHRWyRnzzDPWku2CYwyz\n9rIPZO9wBHiQh7wsVVdOntCnI1RYYRjCmzSRHa6mmU5h6uJUIVrU95C3giqzF0RB\nmEHHlnIGU0ZCc2hEJr1wdHI9sPLe9ITzJqtG6V/lFfFhksyVoYkdLMjbABsMGzES\no1CSqET4Zh3XhArSTM0ROqaWVTyiK87xrQ/eK6jC8vQc/YdJh0pz7c7BgvXyKHSO\nDeBg/k1WhLDbwbH4yAo+kmdpX15ydKV9cz7yMJLlV1nB7q1Psg4hXfZ/D2Poq3Pl\nv9JzBgI9wIy9BLCwScofSNvmmHD3l2hZ11r0gkyzpQV8LSrQjQlUXUzgbBspRgTc\ng8x9tLRSBcxz8EUruH+52vKilD6Sop/UX+soqZ8Qn0NhrfHjwob4Fi6Oc829uajq\n1b0gUSOWl1RsjicS9H4ExMvlirI6UlTGobatr3YBxJQF+yWNzOzZ1Jtbu4ZZs7n5\nMzmJ4ULF7/ZgczuFPIpkoWTIXMnNW8qE3cAhumah9pqlAgMBAAE=\n-----END PUBLIC KEY-----";
    }

    /**
     * A missing field or one that is not a number throws. The number's JSON text must then be 1 to
     * 16 plain digits, so 42 passes while -1, 1.0 and 1e3 throw. Sixteen digits always fit in a
     * long.
     */
    public static final long readLongField(JsonObject jsonObject, String str) {
        JsonElement element = jsonObject.get(str);
        if (!(element instanceof JsonPrimitive) || !(element.getAsJsonPrimitive().isNumber())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String text = element.toString();
        Intrinsics.checkNotNull(text);
        Pattern pattern = Pattern.compile("[0-9]{1,16}");
        if (!pattern.matcher(text).matches()) {
            text = null;
        }
        if (text == null) {
            throw new IllegalStateException("number");
        }
        return Long.parseLong(text);
    }

    public final MediaOriginSnapshot verify(SignedMediaEnvelope envelope, long nowSeconds, boolean enforceFreshness) {
        Object result;
        try {
            if (!Intrinsics.areEqual(envelope.getAlgorithm(), "RS256")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            int payloadLength = envelope.getPayload().length();
            // Payload text must be 1 to 16384 characters and the signature at most 2048
            // characters, checked before any decoding.
            if (1 > payloadLength || payloadLength >= 16385 || envelope.getSignature().length() > 2048) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ByteString.Companion companion = ByteString.Companion;
            // decodeBase64 returns null for input that is not valid base64, and that null becomes
            // an exception here.
            ByteString payloadString = companion.decodeBase64(envelope.getPayload());
            byte[] payload;
            if (payloadString == null || (payload = payloadString.toByteArray()) == null) {
                throw new IllegalStateException("payload");
            }
            // The decoded payload is capped at 8192 bytes.
            if (payload.length > 8192) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Strip the PEM armour and all whitespace, leaving the base64 key body
            String keyBody = publicKeyPem.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "");
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < keyBody.length(); index++) {
                char ch = keyBody.charAt(index);
                if (!Character.isWhitespace(ch)) {
                    builder.append(ch);
                }
            }
            ByteString keyString = companion.decodeBase64(builder.toString());
            byte[] keyBytes;
            if (keyString == null || (keyBytes = keyString.toByteArray()) == null) {
                throw new IllegalStateException("public key");
            }
            // The key body decodes to an X.509 SubjectPublicKeyInfo, and it is parsed again on
            // every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signatureCheck = Signature.getInstance("SHA256withRSA");
            signatureCheck.initVerify(key);
            // The signature covers the decoded payload bytes, not the base64 text.
            signatureCheck.update(payload);
            ByteString signatureString = ByteString.Companion.decodeBase64(envelope.getSignature());
            byte[] signatureBytes;
            if (signatureString == null || (signatureBytes = signatureString.toByteArray()) == null) {
                throw new IllegalStateException("signature");
            }
            if (!signatureCheck.verify(signatureBytes)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonObject json = com.google.gson.JsonParser.parseString(new String(payload, kotlin.text.Charsets.UTF_8)).getAsJsonObject();
            // The key set must match exactly, so a missing field or any extra field fails.
            if (!json.keySet().equals(kotlin.collections.SetsKt.setOf(new String[]{"schema", "sequence", "issued_at",
                    "expires_at", "origins", "media_generation"}))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (readLongField(json, "schema") != 1L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            long sequence = readLongField(json, "sequence");
            long issuedAt = readLongField(json, "issued_at");
            long expiresAt = readLongField(json, "expires_at");
            // For example, issued 1000 and expiring 4600 passes, but expiring 4601 exceeds the
            // 3600-second limit.
            if (sequence <= 0L || issuedAt <= 0L || expiresAt <= issuedAt || expiresAt - issuedAt > 3600L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Allows 60 seconds of clock skew for the issue time
            if (enforceFreshness && (issuedAt > nowSeconds + 60 || expiresAt <= nowSeconds)) {
                // When enforceFreshness is false this check is skipped entirely, so an expired
                // envelope still verifies. With now at 5000, issuedAt 5061 fails and 5060 passes.
                throw new IllegalArgumentException("Failed requirement.");
            }
            // getAsString also accepts a numeric or boolean primitive, whose text the pattern then
            // checks. A non-primitive value throws.
            String generation = json.get("media_generation").getAsString();
            Intrinsics.checkNotNull(generation);
            Pattern generationPattern = Pattern.compile("[A-Za-z0-9._:-]{1,128}");
            if (!generationPattern.matcher(generation).matches()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonArray originArray = json.get("origins").getAsJsonArray();
            List<JsonElement> elements = originArray.asList();
            int size = elements.size();
            // The origins array must hold one to four elements.
            if (1 > size || size >= 5) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ArrayList origins = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(originArray, 10));
            for (JsonElement element : elements) {
                if (!(element instanceof JsonPrimitive) || !(element.getAsJsonPrimitive().isString())) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String originText = element.getAsString();
                HttpUrl url = HttpUrl.Companion.parse(originText);
                if (url == null) {
                    throw new IllegalStateException("origin");
                }
                // Comparing with HttpUrl's normalized form rejects any origin not written in
                // canonical form, such as an uppercase host or an explicit :443.
                if (!Intrinsics.areEqual(element.getAsString(), url.toString())) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Only canonical https uploads on port 443 to a named (non-numeric) host are accepted
                if (url.isHttps() && url.port() == 443 && url.username().length() == 0
                        && url.password().length() == 0 && Intrinsics.areEqual(url.encodedPath(), "/upload")
                        && url.query() == null && url.fragment() == null && url.host().indexOf('.') >= 0) {
                    String host = url.host();
                    Pattern numericHost = Pattern.compile("[0-9.]+");
                    if (!numericHost.matcher(host).matches()) {
                        origins.add(url.toString());
                        continue;
                    }
                }
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Duplicate origins fail.
            if (kotlin.collections.CollectionsKt.distinct(origins).size() != origins.size()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The input is the origins in payload order, joined by newlines, then a newline and
            // the generation. For origins a and b with generation g the hashed text is a, b and g
            // on three lines, so reordering the origins changes the fingerprint.
            byte[] bytes = (String.join("\n", origins) + "\n" + generation)
                    .getBytes(kotlin.text.Charsets.UTF_8);
            byte[] hash = digest.digest(bytes);
            String fingerprint = ByteString.of(hash).hex();
            result = new MediaOriginSnapshot(sequence, origins, generation, expiresAt, fingerprint);
        } catch (Throwable failure) {
            // The failure result is mapped to null below, so callers only see whether verification
            // succeeded.
            result = kotlin.ResultKt.createFailure(failure);
        }
        return (MediaOriginSnapshot) (result instanceof kotlin.Result.Failure ? null : result);
    }
}
