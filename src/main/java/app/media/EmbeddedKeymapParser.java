/*
 * Reads a keyset from a fixed JSON string with a strict streaming JsonReader and returns it as
 * EmbeddedMaterials. The top-level object must hold the names version, keys and keyset_id exactly
 * once each. keys maps at most 16 ids to base64 text that decodes to 32 bytes. Any deviation,
 * trailing content included, raises EnvelopeException with one code. The reader is closed on both
 * paths, and on failure every key array stored so far is zeroed before the exception leaves.
 */
package app.media;

import app.media.envelope.EnvelopeException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import okio.ByteString;

/**
 * Parses the keymap embedded in the app, rejecting unknown or repeated fields.
 * On success, returns the keyset; every malformed or unsupported state throws the same
 * failure, and key bytes read so far are wiped.
 */
public abstract class EmbeddedKeymapParser {
    public static EmbeddedMaterials loadEmbeddedKeyset() throws EnvelopeException {
        // Declared outside the try so the outer catch can reach and zero the arrays collected
        // before a failure.
        final LinkedHashMap<String, byte[]> keys = new LinkedHashMap<>();
        try {
            // Records each top-level name; a repeat fails at once, and the final set is compared
            // with the three required names.
            final Set<String> names = new LinkedHashSet<>();
            final JsonReader reader = new JsonReader(new StringReader("{\"version\":1,\"keys\":{\"azlm-20261207-v2\":\"PLACEHOLDERPLACEHOLDERPLACEHOLDERPLACEHOLDE=\"},\"keyset_id\":\"example-embedded-v2\"}"));
            String version = null;
            String keysetId = null;
            try {
                // Strict mode rejects JSON extensions such as comments, unquoted names and
                // single-quoted strings.
                reader.setLenient(false);
                reader.beginObject();
                while (reader.hasNext()) {
                    final String name = reader.nextName();
                    if (!names.add(name)) {
                        throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                    }
                    switch (name) {
                        case "version":
                            // The number is read back as text, so only the literal 1 passes the
                            // later check; 1.0 is read as "1.0" and fails.
                            if (reader.peek() != JsonToken.NUMBER) {
                                throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                            }
                            version = reader.nextString();
                            break;
                        case "keys":
                            reader.beginObject();
                            while (reader.hasNext()) {
                                final String keyId = reader.nextName();
                                // Rejects a 17th entry, an id that is not 1 to 32 lowercase
                                // letters, digits or hyphens, a repeated id, or a non-string
                                // value.
                                if (keys.size() >= 16
                                        || !Pattern.compile("[a-z0-9-]{1,32}").matcher(keyId).matches()
                                        || keys.containsKey(keyId)
                                        || reader.peek() != JsonToken.STRING) {
                                    throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                                }
                                final String encoded = reader.nextString();
                                // 43 base64 characters plus one '=' make 44 characters, which
                                // decode to 44 / 4 * 3 - 1 = 32 bytes.
                                if (!Pattern.compile("[A-Za-z0-9+/]{43}=").matcher(encoded).matches()) {
                                    throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                                }
                                final ByteString decoded = ByteString.Companion.decodeBase64(encoded);
                                final byte[] keyBytes = decoded == null ? null : decoded.toByteArray();
                                if (keyBytes == null) {
                                    throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                                }
                                // This array is not yet in keys, so the outer wipe would miss it
                                // and it is zeroed here.
                                if (keyBytes.length != 32) {
                                    Arrays.fill(keyBytes, (byte) 0);
                                    throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                                }
                                keys.put(keyId, keyBytes);
                            }
                            reader.endObject();
                            break;
                        case "keyset_id":
                            if (reader.peek() != JsonToken.STRING) {
                                throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                            }
                            keysetId = reader.nextString();
                            break;
                        default:
                            throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                    }
                }
                reader.endObject();
                // After the object closes: no tokens may follow, all three names must be present,
                // version must read exactly "1", keyset_id must equal the expected constant, and
                // at least one key must exist.
                if (reader.peek() != JsonToken.END_DOCUMENT
                        || !names.equals(SetsKt.setOf(new String[]{"version", "keyset_id", "keys"}))
                        || !app.runtime.Intrinsics.areEqual(version, "1")
                        || !app.runtime.Intrinsics.areEqual(keysetId, "example-embedded-v2")
                        || keys.isEmpty()) {
                    throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
                }
            } catch (Throwable failure) {
                // closeFinally closes the reader and attaches any close failure to the original as
                // a suppressed exception before it is rethrown.
                CloseableKt.closeFinally(reader, failure);
                throw failure;
            }
            CloseableKt.closeFinally(reader, null);
            // keyset_id is required and compared with a constant above, so this only narrows the
            // value to non-null.
            if (keysetId == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return new EmbeddedMaterials(keysetId, keys);
        } catch (Throwable failure) {
            // Every failure, a Gson parse error included, zeroes all stored keys; any other
            // exception type is replaced by the generic EnvelopeException so callers see one
            // failure type.
            for (byte[] keyBytes : keys.values()) {
                Arrays.fill(keyBytes, (byte) 0);
            }
            if (failure instanceof EnvelopeException) {
                throw (EnvelopeException) failure;
            }
            throw new EnvelopeException("EMBEDDED_KEYMAP_CONFIG");
        }
    }
}
