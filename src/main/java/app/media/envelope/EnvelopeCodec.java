/*
 * Reads, picks and opens encrypted media envelopes. readLimited pulls the envelope bytes under a
 * size cap, and selectVariant chooses one VariantMetadata from a set that must share one asset
 * revision. decrypt checks length, the version magic and the SHA-256 of the envelope before
 * AES-GCM decryption, with the descriptor as associated data. The long steps call
 * CancellationToken.checkBudget, so a cancel, an interrupt or an elapsed DecodeBudget stops work
 * between reads and around decryption. Every failure surfaces as an EnvelopeException with a short
 * code.
 */
package app.media.envelope;

import app.media.ClockSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class EnvelopeCodec {
    public static final byte[] magic = new byte[] {'L', 'M', 'E', '1'};
    public static final ClockSource clock;

    static {
        new SecureRandom();
        clock = ClockSource.SECONDS_WALL_ALT;
    }

    public static byte[] readLimited(InputStream input, int maxBytes, CancellationToken cancellation,
                                     DecodeBudget budget) throws EnvelopeException, IOException {
        // The upper limit matches the largest ciphertext VariantMetadata accepts: 20 MiB of
        // plaintext plus 32 bytes of envelope overhead.
        if (maxBytes < 1 || maxBytes > 20 * 1024 * 1024 + 32) {
            throw new EnvelopeException("SIZE_BUDGET");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(maxBytes, 8192));
        byte[] buffer = new byte[8192];
        while (true) {
            cancellation.checkBudget(budget);
            int read = input.read(buffer);
            if (read == -1) break;
            // The check comes before writing, so the output never exceeds maxBytes. With maxBytes
            // 100 and 95 bytes held, a read of 10 fails even if the stream would end next.
            if (read > maxBytes - output.size()) throw new EnvelopeException("SIZE_BUDGET");
            output.write(buffer, 0, read);
        }
        // This final check covers the time spent in the last read, the one that reported end of
        // stream.
        cancellation.checkBudget(budget);
        return output.toByteArray();
    }

    public static VariantMetadata selectVariant(ArrayList<VariantMetadata> variants, int availableBytes)
            throws EnvelopeException {
        // Nothing is chosen below 24 available bytes. The first entry supplies the asset id and
        // revision that every other entry must match.
        if (availableBytes < 24 || variants.isEmpty()) throw new EnvelopeException("NO_COMPATIBLE_VARIANT");
        VariantMetadata first = variants.get(0);
        if (first == null) throw new EnvelopeException("METADATA_REQUIRED");
        VariantDescriptor descriptor = first.variant;
        VariantMetadata animated = null;
        VariantMetadata high = null;
        VariantMetadata fallback = null;
        for (VariantMetadata candidate : variants) {
            if (candidate == null) throw new EnvelopeException("METADATA_REQUIRED");
            VariantDescriptor value = candidate.variant;
            if (!value.assetId.equals(descriptor.assetId) || value.revision != descriptor.revision) {
                throw new EnvelopeException("MIXED_ASSET_REVISION");
            }
            // Only the last candidate of each kind is kept.
            if ("gif".equals(value.variant)) animated = candidate;
            else if ("q15-webp".equals(value.variant)) high = candidate;
            else fallback = candidate;
        }
        // Preference goes q15-webp when at least 28 bytes are available, then gif, then any other
        // variant. With 26 bytes and only q15-webp and static present, static is returned; with 30
        // bytes, q15-webp is.
        if (availableBytes >= 28 && high != null) return high;
        if (animated != null) return animated;
        if (fallback != null) return fallback;
        throw new EnvelopeException("NO_COMPATIBLE_VARIANT");
    }

    public static String getString(String name, LinkedHashMap<String, Object> values) throws EnvelopeException {
        Object value = values.get(name);
        if (!(value instanceof String)) throw new EnvelopeException("BAD_FIELD_TYPE");
        return (String) value;
    }

    public static int readBoundedInt(LinkedHashMap<String, Object> values, String field, int maximum)
            throws EnvelopeException {
        Object value = values.get(field);
        // The metadata parser stores every number as a Long, so any other type is a type error,
        // while values outside 1..maximum count as size errors.
        if (!(value instanceof Long)) throw new EnvelopeException("BAD_INTEGER");
        long number = ((Long) value).longValue();
        if (number < 1L || number > maximum) throw new EnvelopeException("SIZE_BUDGET");
        return (int) number;
    }

    public static byte[] decrypt(VariantMetadata metadata, byte[] envelope, byte[] key,
                                 CancellationToken cancellation, DecodeBudget budget) throws EnvelopeException {
        cancellation.checkBudget(budget);
        if (metadata == null) throw new EnvelopeException("METADATA_REQUIRED");
        VariantDescriptor descriptor = metadata.variant;
        if (descriptor == null) throw new EnvelopeException("METADATA_REQUIRED");
        // The cheap checks run first (size, length against the metadata, then the version magic),
        // before the whole envelope is hashed.
        if (descriptor.plaintextBytes > budget.maxBytes) throw new EnvelopeException("SIZE_BUDGET");
        if (envelope.length != metadata.ciphertextBytes) throw new EnvelopeException("LENGTH_MISMATCH");
        // MessageDigest.isEqual does not stop at the first differing byte.
        if (!MessageDigest.isEqual(magic, Arrays.copyOfRange(envelope, 0, magic.length))) {
            throw new EnvelopeException("ENVELOPE_VERSION");
        }
        byte[] expectedHash = metadata.cipherSha256.getBytes(StandardCharsets.US_ASCII);
        byte[] actualHash = sha256Hex(envelope).getBytes(StandardCharsets.US_ASCII);
        // Both sides are lowercase hex: VariantMetadata enforces this for cipherSha256 and
        // sha256Hex emits it, so comparing the ASCII bytes is exact.
        if (!MessageDigest.isEqual(expectedHash, actualHash)) throw new EnvelopeException("HASH_MISMATCH");
        if (key.length != 32) throw new EnvelopeException("KEY_LENGTH");
        cancellation.checkBudget(budget);
        try {
            // Envelope layout: magic, 12-byte nonce, then ciphertext with the GCM tag.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(128, Arrays.copyOfRange(envelope, magic.length, magic.length + 12)));
            // The associated data binds the ciphertext to every descriptor field, so metadata
            // changed to another asset, variant, key id or size fails the tag check.
            cipher.updateAAD(descriptor.associatedData());
            byte[] plaintext = cipher.doFinal(envelope, magic.length + 12, envelope.length - magic.length - 12);
            try {
                cancellation.checkBudget(budget);
                if (plaintext.length != descriptor.plaintextBytes) throw new EnvelopeException("LENGTH_MISMATCH");
                return plaintext;
            } catch (EnvelopeException exception) {
                // Plaintext that decrypted but is then rejected is zeroed before the exception
                // leaves.
                Arrays.fill(plaintext, (byte) 0);
                throw exception;
            }
        } catch (AEADBadTagException exception) {
            // A wrong key, altered ciphertext or mismatched associated data all fail the tag and
            // end up here.
            throw new EnvelopeException("AUTHENTICATION_FAILED");
        } catch (GeneralSecurityException exception) {
            throw new EnvelopeException("CRYPTO_FAILURE");
        }
    }

    public static String sha256Hex(byte[] value) throws EnvelopeException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value);
            StringBuilder output = new StringBuilder(64);
            // Each byte gives two hex digits; the mask makes negative bytes print as 80 to ff.
            for (byte item : bytes) output.append(String.format(Locale.ROOT, "%02x", item & 0xff));
            return output.toString();
        } catch (GeneralSecurityException exception) {
            throw new EnvelopeException("CRYPTO_FAILURE");
        }
    }
}
