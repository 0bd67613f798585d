/*
 * Holds named key byte arrays for one namespace behind an id derived from their contents, hands
 * out copies by key id, and zero-fills the stored arrays on the first close. The id hashes every
 * key and the SHA-256 of its bytes together with the namespace, so equal contents give equal ids.
 * After close, every lookup throws.
 */
package app.media;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import java.io.Closeable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EmbeddedMaterials implements Closeable {
    public final Map entries;
    public final AtomicBoolean closed;
    public final String id;

    public EmbeddedMaterials(String namespace, LinkedHashMap map) throws EnvelopeException {
        // The given map is kept as is, not copied, so close also zeroes the arrays the caller
        // passed in.
        this.entries = map;
        this.closed = new AtomicBoolean();
        // Entries are sorted so the digest does not depend on insertion order.
        Set set = new TreeMap<>(map).entrySet();
        app.runtime.Intrinsics.checkNotNullExpressionValue("<get-entries>(...)", set);
        // Each entry becomes "key:sha256hex" and the lines are joined with newlines; a limit of -1
        // keeps every entry.
        byte[] bytes = kotlin.collections.CollectionsKt.joinToString(set, "\n", "", "", -1, "...", CacheTransform.entryKeyValue).getBytes(kotlin.text.Charsets.UTF_8);
        app.runtime.Intrinsics.checkNotNullExpressionValue("getBytes(...)", bytes);
        this.id = "embedded-v1:" + namespace + ":" + EnvelopeCodec.sha256Hex(bytes);
    }

    public final synchronized byte[] getKeyBytes(String keyId) throws EnvelopeException, CloneNotSupportedException {
        app.runtime.Intrinsics.checkNotNullParameter("keyId", keyId);
        if (this.closed.get()) {
            throw new EnvelopeException("EMBEDDED_MATERIAL_CLOSED");
        }
        byte[] bArr = (byte[]) this.entries.get(keyId);
        if (bArr == null) {
            throw new EnvelopeException("EMBEDDED_KEY_UNKNOWN");
        }
        // close zeroes only the stored arrays, never copies already returned.
        return (byte[]) Arrays.copyOf(bArr, bArr.length);
    }

    @Override
    public final synchronized void close() {
        // Only the first close zeroes anything; later calls do nothing.
        if (this.closed.compareAndSet(false, true)) {
            Iterator it = this.entries.values().iterator();
            while (it.hasNext()) {
                Arrays.fill((byte[]) it.next(), (byte) 0);
            }
        }
    }

    @Override
    public final String toString() {
        return "EmbeddedMediaMaterials(redacted)";
    }
}
