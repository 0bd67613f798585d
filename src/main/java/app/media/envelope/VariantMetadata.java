/*
 * Parses and holds the metadata for one encrypted variant. parse reads a flat JSON object with
 * exactly nine fields and builds a VariantDescriptor from seven of them, and the constructor
 * checks that the envelope size and hash fit that descriptor. EnvelopeCodec.selectVariant and
 * decrypt take the result. cacheKey derives an identity from the descriptor and the ciphertext
 * hash, and cacheIdentity exposes it to callers without checked exceptions.
 */
package app.media.envelope;

import app.media.JsonReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class VariantMetadata {
    public final VariantDescriptor variant;
    public final int ciphertextBytes;
    public final String cipherSha256;

    public VariantMetadata(VariantDescriptor variant, int ciphertextBytes, String cipherSha256) throws EnvelopeException {
        // The envelope is the plaintext plus 4 magic bytes, a 12-byte nonce and a 16-byte GCM tag,
        // so 1000 plaintext bytes need exactly 1032.
        if (ciphertextBytes != variant.plaintextBytes + EnvelopeCodec.magic.length + 12 + 16) {
            throw new EnvelopeException("LENGTH_MISMATCH");
        }
        if (cipherSha256 == null || !cipherSha256.matches("[a-f0-9]{64}")) {
            throw new EnvelopeException("BAD_CIPHER_SHA256");
        }
        this.variant = variant;
        this.ciphertextBytes = ciphertextBytes;
        this.cipherSha256 = cipherSha256;
    }

    public static VariantMetadata parse(String text) throws EnvelopeException {
        JsonReader reader = new JsonReader();
        // The length is capped before any parsing starts.
        if (text == null || text.length() > 4096) {
            throw new EnvelopeException("METADATA_SIZE");
        }
        reader.json = text;
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        reader.expect('{');
        reader.skipWhitespace();
        // An empty object parses here, but it then fails the field-set check below.
        if (reader.pos < text.length() && text.charAt(reader.pos) == '}') {
            reader.pos++;
            reader.skipWhitespace();
            if (reader.pos != text.length()) throw new EnvelopeException("BAD_JSON");
        } else {
            while (true) {
                String key = reader.readString();
                // A repeated key is rejected rather than letting a later value replace an earlier
                // one.
                if (values.containsKey(key)) throw new EnvelopeException("DUPLICATE_FIELD");
                reader.expect(':');
                reader.skipWhitespace();
                Object value;
                // Values may only be strings or unsigned integers. true, null, nested objects and
                // negatives yield no digits and fail; 1.5 stops at '.', which is neither ',' nor
                // '}'.
                if (reader.pos < text.length() && text.charAt(reader.pos) == '"') {
                    value = reader.readString();
                } else {
                    int start = reader.pos;
                    while (reader.pos < text.length() && text.charAt(reader.pos) >= '0' && text.charAt(reader.pos) <= '9') {
                        reader.pos++;
                    }
                    String digits = text.substring(start, reader.pos);
                    // Leading zeros are refused, so 007 fails while 0 alone parses here (and is
                    // later refused by the range checks).
                    if (digits.length() == 0 || (digits.length() > 1 && digits.charAt(0) == '0')) {
                        throw new EnvelopeException("BAD_INTEGER");
                    }
                    // Digits beyond the range of long raise NumberFormatException, which is
                    // reported as BAD_INTEGER.
                    try { value = Long.valueOf(digits); } catch (NumberFormatException exception) { throw new EnvelopeException("BAD_INTEGER"); }
                }
                values.put(key, value);
                reader.skipWhitespace();
                char next = reader.next();
                if (next == '}') {
                    reader.skipWhitespace();
                    // Any text after the closing brace is rejected.
                    if (reader.pos != text.length()) throw new EnvelopeException("BAD_JSON");
                    break;
                }
                if (next != ',') throw new EnvelopeException("BAD_JSON");
            }
        }
        HashSet<String> required = new HashSet<>(Arrays.asList("protocol", "asset_id", "revision", "variant", "mime", "key_id", "plaintext_bytes"));
        required.add("ciphertext_bytes");
        required.add("cipher_sha256");
        // Set equality means a missing field and an extra field both fail.
        if (!values.keySet().equals(required)) throw new EnvelopeException("METADATA_FIELDS");
        Object revision = values.get("revision");
        // Revision is not read with readBoundedInt; its range is checked by VariantDescriptor.
        if (!(revision instanceof Long)) throw new EnvelopeException("BAD_INTEGER");
        return new VariantMetadata(
                new VariantDescriptor(
                        EnvelopeCodec.getString("protocol", values), EnvelopeCodec.getString("asset_id", values),
                        ((Long) revision).longValue(), EnvelopeCodec.getString("variant", values),
                        EnvelopeCodec.getString("mime", values), EnvelopeCodec.getString("key_id", values),
                        EnvelopeCodec.readBoundedInt(values, "plaintext_bytes", 20 * 1024 * 1024)),
                EnvelopeCodec.readBoundedInt(values, "ciphertext_bytes", 20 * 1024 * 1024 + 32),
                EnvelopeCodec.getString("cipher_sha256", values));
    }

    public String cacheKey() throws EnvelopeException {
        // Adding the ciphertext hash means two envelopes with equal descriptors but different
        // bytes get different keys.
        String descriptor = new String(variant.associatedData(), StandardCharsets.UTF_8) + "\n" + cipherSha256;
        return "local-fixture:" + EnvelopeCodec.sha256Hex(descriptor.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * cacheKey for the callers that declare no checked exception (the cache identity of a bound
     * image, the ciphertext caches): an EnvelopeException leaves it unchanged, undeclared.
     */
    public String cacheIdentity() {
        try {
            return cacheKey();
        } catch (EnvelopeException e) {
            throw VariantMetadata.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so the checked exception is rethrown unchanged while
     * the caller needs no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
