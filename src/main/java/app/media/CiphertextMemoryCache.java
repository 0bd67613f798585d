/*
 * Holds verified ciphertext copies in memory under a byte budget and an entry cap, evicting the
 * least recently accessed entries first. The map is in access order, so its first key is always
 * the eviction candidate. Both mutating methods synchronize on the instance.
 */
package app.media;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;
import java.util.Arrays;
import java.util.LinkedHashMap;

public final class CiphertextMemoryCache {
    public final int maxTotalBytes;
    public final int maxEntries;

    public final int maxBlobBytes;
    public final LinkedHashMap<String, byte[]> entries;

    public int currentBytes;

    public CiphertextMemoryCache() {
        this.maxTotalBytes = 8388608;
        this.maxEntries = 128;
        this.maxBlobBytes = 20971552;
        // The true argument selects access order, so reads move an entry to the end.
        this.entries = new LinkedHashMap<>(16, 0.75f, true);
    }

    public final synchronized void put(VariantMetadata metadata, byte[] ciphertext) throws EnvelopeException {
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", metadata);
        // A mismatch throws even for blobs that would not be stored, so callers learn of bad input
        // either way.
        if (ciphertext.length != metadata.ciphertextBytes || !app.runtime.Intrinsics.areEqual(EnvelopeCodec.sha256Hex(ciphertext), metadata.cipherSha256)) {
            throw new EnvelopeException("CIPHER_CACHE_INTEGRITY");
        }
        // Oversized blobs, or a cap of zero entries, are skipped without error once verification
        // has passed.
        if (ciphertext.length > maxBlobBytes || ciphertext.length > maxTotalBytes || maxEntries == 0) {
            return;
        }
        String cacheKey = metadata.cacheIdentity();
        app.runtime.Intrinsics.checkNotNull(cacheKey);
        // Dropping any old copy under the same key first keeps currentBytes from counting it
        // twice.
        evict(cacheKey);
        // Subtracting from the limit avoids int overflow. Example: with 8388608 as the budget,
        // 8000000 bytes held and a 500000-byte blob, 8000000 > 7888608, so the oldest entry goes
        // and the test repeats.
        while (!entries.isEmpty() && (entries.size() >= maxEntries || currentBytes > maxTotalBytes - ciphertext.length)) {
            String key = entries.entrySet().iterator().next().getKey();
            app.runtime.Intrinsics.checkNotNullExpressionValue("<get-key>(...)", key);
            evict(key);
        }
        // A private copy is stored, so later changes to the caller's array do not reach the cache.
        entries.put(cacheKey, Arrays.copyOf(ciphertext, ciphertext.length));
        currentBytes += ciphertext.length;
    }

    public final synchronized void evict(String cacheKey) {
        byte[] removed = entries.remove(cacheKey);
        if (removed != null) {
            currentBytes -= removed.length;
            // Evicted arrays are zeroed, so any reference still holding one sees only zeros.
            java.util.Arrays.fill(removed, (byte) 0);
        }
    }

    @Override
    public final String toString() {
        return "CiphertextMemoryCache(redacted)";
    }
}
