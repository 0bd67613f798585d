/*
 * Validated, immutable description of one media variant. The constructor rejects any field outside
 * its allowed set, and associatedData joins all seven fields into the bytes that
 * EnvelopeCodec.decrypt authenticates and VariantMetadata.cacheKey hashes.
 */
package app.media.envelope;

import java.nio.charset.StandardCharsets;

public final class VariantDescriptor {
    public final String protocol;
    public final String assetId;
    public final long revision;
    public final String variant;
    public final String mime;
    public final String keyId;
    public final int plaintextBytes;

    public VariantDescriptor(String protocol, String assetId, long revision, String variant,
                             String mime, String keyId, int plaintextBytes) throws EnvelopeException {
        if (!"local-aesgcm-v1".equals(protocol)) throw new EnvelopeException("UNSUPPORTED_PROTOCOL");
        if (assetId == null || !assetId.matches("[a-f0-9]{64}")) throw new EnvelopeException("BAD_ASSET_ID");
        // Revision is stored as a long but must stay within positive int range.
        if (revision <= 0L || revision > Integer.MAX_VALUE) throw new EnvelopeException("BAD_REVISION");
        if (!"q15-webp".equals(variant) && !"gif".equals(variant) && !"static".equals(variant)) {
            throw new EnvelopeException("BAD_VARIANT");
        }
        if (!"image/gif".equals(mime) && !"image/webp".equals(mime)
                && !"image/jpeg".equals(mime) && !"image/png".equals(mime)) {
            throw new EnvelopeException("BAD_MIME");
        }
        // Each variant pins its type: q15-webp must be webp, gif must be gif, and static may be
        // any listed type except gif.
        if (("q15-webp".equals(variant) && !"image/webp".equals(mime))
                || ("gif".equals(variant) && !"image/gif".equals(mime))
                || ("static".equals(variant) && "image/gif".equals(mime))) {
            throw new EnvelopeException("VARIANT_MIME_MISMATCH");
        }
        // The key id must be 1 to 32 lowercase letters, digits or hyphens.
        if (keyId == null || !keyId.matches("[a-z0-9-]{1,32}")) throw new EnvelopeException("BAD_KEY_ID");
        if (plaintextBytes < 1 || plaintextBytes > 20 * 1024 * 1024) throw new EnvelopeException("SIZE_BUDGET");
        this.protocol = protocol;
        this.assetId = assetId;
        this.revision = revision;
        this.variant = variant;
        this.mime = mime;
        this.keyId = keyId;
        this.plaintextBytes = plaintextBytes;
    }

    public byte[] associatedData() {
        // Fields are joined by newlines, and no validated field can contain one, so different
        // descriptors always give different bytes; revision 7 with 1048576 plaintext bytes, for
        // instance, ends in "\n7\n…\n1048576".
        return (protocol + "\n" + assetId + "\n" + revision + "\n" + variant + "\n" + mime + "\n" + keyId + "\n" + plaintextBytes)
                .getBytes(StandardCharsets.UTF_8);
    }
}
