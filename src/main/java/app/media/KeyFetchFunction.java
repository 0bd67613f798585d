/*
 * Fetches and validates a 32-byte content key for one encrypted media variant. invoke builds a
 * JSON key request that echoes the variant descriptor along with a fresh random request id. The
 * request goes through the session's local control channel when one exists, otherwise as an HTTP
 * POST to /v1/key, and either way the response is capped at 4096 bytes. The reply must be a strict
 * JSON object with exactly nine known fields, echoing the request, carrying an expiry at most 300
 * seconds ahead and a base64 key. Any deviation becomes an EnvelopeException with a specific code,
 * and authorization refusals become MediaAuthException.
 */
package app.media;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.ByteString;

import app.media.envelope.CancellationToken;
import app.media.envelope.DecodeBudget;
import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantDescriptor;
import app.media.envelope.VariantMetadata;

public final class KeyFetchFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final LocalTlsMediaSession client;
    public final VariantMetadata request;
    public final DecodeBudget sink;
    public final TimeBudget policy;
    public final String token;

    public KeyFetchFunction(
            LocalTlsMediaSession localTlsMediaSession,
            VariantMetadata variantMetadata,
            DecodeBudget decodeBudget,
            TimeBudget timeBudget,
            String string) {
        super(1);
        client = localTlsMediaSession;
        request = variantMetadata;
        sink = decodeBudget;
        policy = timeBudget;
        token = string;
    }

    @Override
    public final Object invoke(Object object) {
        try {
            CancellationToken childCancel = (CancellationToken) object;
            app.runtime.Intrinsics.checkNotNullParameter("childCancel", childCancel);
            LocalTlsMediaSession client = this.client;
            String retryable = "MEDIA_IO_RETRYABLE";
            // Sixteen random bytes give a 32-character hex request id, which the reply must echo
            // back.
            byte[] arr = new byte[16];
            new SecureRandom().nextBytes(arr);
            String requestId = ByteString.of(arr).hex();
            long millisPerSecond = 1000;
            // issued_at is in whole seconds, the same unit later used for expires_at.
            long issued = System.currentTimeMillis() / millisPerSecond;
            VariantMetadata request = this.request;
            byte[] magic = EnvelopeCodec.magic;
            VariantDescriptor descriptor = request.variant;
            String protocol = descriptor.protocol;
            String assetId = descriptor.assetId;
            long revision = descriptor.revision;
            String variant = descriptor.variant;
            String mime = descriptor.mime;
            String kid = descriptor.keyId;
            // Keys are concatenated in this fixed order. revision and the plaintext and ciphertext
            // sizes are written unquoted; the other values are quoted strings.
            String descriptorJson = "{\"protocol\":\""
                    + protocol + "\",\"asset_id\":\""
                    + assetId + "\",\"revision\":"
                    + revision + ",\"variant\":\""
                    + variant + "\",\"mime\":\""
                    + mime + "\",\"key_id\":\""
                    + kid + "\",\"plaintext_bytes\":"
                    + descriptor.plaintextBytes;
            StringBuilder builder = new StringBuilder().append(descriptorJson).append(",\"ciphertext_bytes\":")
                    .append(request.ciphertextBytes).append(",\"cipher_sha256\":\"");
            String cipherSha256 = request.cipherSha256;
            // The result has the shape
            // {"request_id":"…","issued_at":N,"descriptor":{…,"cipher_sha256":"…"}}. The brace
            // appended to the builder closes the descriptor and the last one closes the outer
            // object.
            String json = "{\"request_id\":\"" + requestId + "\",\"issued_at\":" + issued + ",\"descriptor\":"
                    + builder.append(cipherSha256).append("\"").append("}").toString() + "}";

            DecodeBudget sink = this.sink;
            TimeBudget policy = this.policy;
            String token = this.token;
            StartupControlChannel channel = client.localChannel;
            byte[] responseBodyBytes;
            // Both transports leave the body in responseBodyBytes. The local path leaves this
            // block through break received, and the HTTP path below runs only when there is no
            // local channel.
            received: {
                if (channel != null) {
                    Charset charset;
                    HttpResult response;
                    try {
                        charset = kotlin.text.Charsets.UTF_8;
                        byte[] requestBytes = json.getBytes(charset);
                        app.runtime.Intrinsics.checkNotNullExpressionValue("getBytes(...)", requestBytes);
                        com.google.gson.JsonObject requestObject = ControlJsonParser.parseControl(requestBytes, 16384);
                        String authorization = "Bearer " + token;
                        // The time limit is passed as a supplier that reads the policy's remaining
                        // milliseconds on each call, rethrowing its EnvelopeException unchecked.
                        response = channel.exchange(requestObject, kotlin.collections.MapsKt.mapOf(new kotlin.Pair("Authorization", authorization)),
                                childCancel, sink,
                                () -> remaining(policy));
                    } catch (IOException e) {
                        // The child token is cancelled before the failure is reported. An
                        // SSLException maps to TLS_OR_IO_FAILURE and any other IOException to
                        // MEDIA_IO_RETRYABLE.
                        childCancel.cancel();
                        throw new EnvelopeException(e instanceof SSLException ? "TLS_OR_IO_FAILURE" : retryable);
                    }
                    int status = response.status;
                    // Two cases leave this block through break denied and end in
                    // MediaAuthException: status 401, and status 403 whose error field is one of
                    // the three denial codes. A 403 with error CREDENTIAL_ROTATED is therefore an
                    // auth failure, while a 403 with error FORBIDDEN or with no error field falls
                    // through to LOCAL_HTTP_REJECTED.
                    denied: {
                        if (status != 401) {
                            com.google.gson.JsonObject body = response.body;
                            if (status == 403) {
                                Set deniedErrors = kotlin.collections.SetsKt.setOf(new String[]{"SESSION_DENIED", "CREDENTIAL_DENIED",
                                        "CREDENTIAL_ROTATED"});
                                com.google.gson.JsonElement error = body.get("error");
                                if (kotlin.collections.CollectionsKt.contains(deniedErrors, error != null ? error.getAsString() : null)) {
                                    break denied;
                                }
                            }
                            // This is checked after the 403 case, so only statuses 500 to 599 are
                            // reported as retryable.
                            if (500 <= status && status < 600) {
                                throw new EnvelopeException("MEDIA_IO_RETRYABLE");
                            }
                            if (status != 200) {
                                throw new EnvelopeException("LOCAL_HTTP_REJECTED");
                            }
                            String bodyText = body.toString();
                            app.runtime.Intrinsics.checkNotNullExpressionValue("toString(...)", bodyText);
                            responseBodyBytes = bodyText.getBytes(charset);
                            app.runtime.Intrinsics.checkNotNullExpressionValue("getBytes(...)", responseBodyBytes);
                            // A body over 4096 bytes is zeroed before it is rejected; this is the
                            // same cap the HTTP path passes to readBody.
                            if (responseBodyBytes.length > 4096) {
                                java.util.Arrays.fill(responseBodyBytes, (byte) 0);
                                throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
                            }
                            break received;
                        }
                    }
                    throw new MediaAuthException();
                }
                // With no local channel, the same JSON is posted over HTTP with Cache-Control
                // no-store. At most 4096 response bytes are read, under the same cancellation
                // token, budget and time policy.
                responseBodyBytes = client.readBody(new Request.Builder()
                        .url(client.baseUrl.newBuilder().encodedPath("/v1/key").build())
                        .header("Authorization", "Bearer " + token).header("Cache-Control", "no-store")
                        .post(RequestBody.Companion.create(json, MediaType.Companion.get("application/json"))).build(),
                        4096, childCancel, sink, policy, null, false, null);
            }

            String bodyString = new String(responseBodyBytes, kotlin.text.Charsets.UTF_8);

            // These two fields must arrive as JSON numbers; every other field must be a JSON
            // string.
            Set numberLengthKeys = kotlin.collections.SetsKt.setOf(new String[]{"revision", "expires_at"});
            Set decodedKeys = kotlin.collections.SetsKt.setOf(new String[]{
                    "protocol",
                    "request_id",
                    "key_id",
                    "asset_id",
                    "revision",
                    "variant",
                    "cipher_sha256",
                    "expires_at",
                    "key_b64"});
            LinkedHashMap<String, String> decoded = new LinkedHashMap<>();
            com.google.gson.stream.JsonReader reader;
            try {
                reader = new com.google.gson.stream.JsonReader(new StringReader(bodyString));
            } catch (Exception exception) {
                throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
            }
            try {
                try {
                    // Strict mode rejects non-standard JSON such as unquoted names or
                    // single-quoted strings, which then fail as KEY_RESPONSE_SCHEMA.
                    reader.setLenient(false);
                    reader.beginObject();

                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // Unknown names and repeated names are both rejected, so a reply can
                        // neither add fields nor override one with a later duplicate.
                        if (!decodedKeys.contains(name) || decoded.containsKey(name)) {
                            throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
                        }
                        com.google.gson.stream.JsonToken tokenKind = reader.peek();
                        if (numberLengthKeys.contains(name) && tokenKind != com.google.gson.stream.JsonToken.NUMBER || !numberLengthKeys.contains(name) && tokenKind != com.google.gson.stream.JsonToken.STRING) {
                            throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
                        }

                        // nextString also returns a NUMBER token's literal text, so numeric fields
                        // are kept exactly as written for the pattern check.
                        String value = reader.nextString();
                        if (numberLengthKeys.contains(name)) {
                            app.runtime.Intrinsics.checkNotNull(value);
                            // Accepts 1 to 19 digits with no leading zero, sign, fraction or
                            // exponent, so 0, 007, -5 and 1e3 all fail. A 19-digit value can still
                            // exceed the range of Long.
                            Pattern pattern = Pattern.compile("[1-9][0-9]{0,18}");
                            app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", pattern);
                            if (!pattern.matcher(value).matches()) {
                                throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
                            }
                        }
                        app.runtime.Intrinsics.checkNotNull(name);
                        app.runtime.Intrinsics.checkNotNull(value);
                        decoded.put(name, value);
                    }
                    reader.endObject();
                    // Nothing may follow the object, and the names seen must equal the full
                    // nine-name set. A reply missing only key_b64 gets through the loop but fails
                    // here.
                    if (reader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT || !app.runtime.Intrinsics.areEqual(decoded.keySet(), decodedKeys)) {
                        throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
                    }
                } catch (Throwable throwable) {
                    // The reader is closed before any failure is rethrown, and it is also closed
                    // on success below.
                    kotlin.io.CloseableKt.closeFinally(reader, throwable);
                    throw throwable;
                }
                kotlin.io.CloseableKt.closeFinally(reader, null);
            } catch (EnvelopeException envelopeException) {
                throw envelopeException;
            } catch (Exception exception) {
                throw new EnvelopeException("KEY_RESPONSE_SCHEMA");
            }

            // The raw response bytes are zeroed once parsing is done, since the decoded map now
            // holds the values.
            java.util.Arrays.fill(responseBodyBytes, (byte) 0);
            // Each echoed field is handed to checkKeyBinding along with the value this request
            // sent. These are the fixed protocol name, the random request id, the descriptor's key
            // id, asset id, revision and variant, and the ciphertext hash.
            LocalTlsMediaSession.checkKeyBinding(decoded, "protocol", "local-aesgcm-v1");
            LocalTlsMediaSession.checkKeyBinding(decoded, "request_id", requestId);
            app.runtime.Intrinsics.checkNotNullExpressionValue("keyId", kid);
            LocalTlsMediaSession.checkKeyBinding(decoded, "key_id", kid);
            app.runtime.Intrinsics.checkNotNullExpressionValue("assetId", assetId);
            LocalTlsMediaSession.checkKeyBinding(decoded, "asset_id", assetId);
            LocalTlsMediaSession.checkKeyBinding(
                    decoded, "revision", String.valueOf(revision));
            app.runtime.Intrinsics.checkNotNullExpressionValue("variant", variant);
            LocalTlsMediaSession.checkKeyBinding(decoded, "variant", variant);
            app.runtime.Intrinsics.checkNotNullExpressionValue("cipherSha256", cipherSha256);
            LocalTlsMediaSession.checkKeyBinding(decoded, "cipher_sha256", cipherSha256);
            // An expires_at that toLongOrNull cannot turn into a Long yields KEY_EXPIRY.
            Long expiresAt = kotlin.text.StringsKt.toLongOrNull((String) kotlin.collections.MapsKt.getValue(decoded, "expires_at"));
            if (expiresAt == null) {
                throw new EnvelopeException("KEY_EXPIRY");
            }
            long expiry = expiresAt;
            long now = System.currentTimeMillis() / millisPerSecond;
            // The expiry must be strictly after now and no more than 300 seconds ahead. With now
            // at 1000, 1000 fails, 1001 and 1300 pass, and 1301 fails.
            if (expiry <= now || expiry > now + 300) {
                throw new EnvelopeException("KEY_EXPIRY");
            }
            String keyBase64 = (String) kotlin.collections.MapsKt.getValue(decoded, "key_b64");
            // 43 base64 characters plus one padding sign encode exactly 32 bytes: 44 characters
            // decode to 33 bytes, minus one for the padding.
            Pattern pattern = Pattern.compile("[A-Za-z0-9+/]{43}=");
            app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", pattern);
            app.runtime.Intrinsics.checkNotNullParameter("input", keyBase64);
            if (!pattern.matcher(keyBase64).matches()) {
                throw new EnvelopeException("KEY_ENCODING");
            }
            ByteString byteString = ByteString.Companion.decodeBase64(keyBase64);
            if (byteString != null) {
                byte[] keyBytes = byteString.toByteArray();
                if (keyBytes != null) {
                    // The decoded key is zeroed before a wrong length is reported.
                    if (keyBytes.length != 32) {
                        java.util.Arrays.fill(keyBytes, (byte) 0);
                        throw new EnvelopeException("KEY_LENGTH");
                    }
                    // Returns the key bytes together with the expiry seconds taken from the reply.
                    return new BytesWithTimestamp(keyBytes, expiresAt);
                }
            }
            // Reached when base64 decoding yields no bytes.
            throw new EnvelopeException("KEY_ENCODING");
        } catch (Throwable thrown) {
            // Every failure, checked or not, is rethrown unchanged, because invoke cannot declare
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the time policy's remaining milliseconds for the local channel exchange, rethrowing
     * any EnvelopeException unchecked so the call fits inside a lambda.
     */
    static long remaining(TimeBudget policy) {
        try {
            return policy.remainingMillis();
        } catch (EnvelopeException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable escape without being declared. The method never
        // returns normally; its RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
