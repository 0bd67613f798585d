/*
 * Loads the ciphertext for one variant by trying the session's memory cache, then its disk cache,
 * then an HTTP fetch. It returns the bytes in a BufferHolder whose flags differ by source. Cached
 * bytes are used only after length and SHA-256 checks, and bad entries are evicted or deleted.
 * Results are also reported through shared atomics: urlRef gets the chosen origin, fromNetwork is
 * set after a successful fetch, errorRef records an EnvelopeException from the fetch, and retried
 * is set through a FlagSetter passed to fetchBytes.
 */
package app.media;

import app.media.envelope.CancellationToken;
import app.media.envelope.DecodeBudget;
import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;
import app.net.UrlCache;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class FetchOrLoad extends Lambda implements Function1 {

    public final VariantMetadata descriptor;

    public final AtomicReference urlRef;

    public final AtomicBoolean retried;

    public final DecodeBudget limits;

    public final TimeBudget grantFetcher;

    public final LocalTlsMediaSession owner;

    public final AtomicReference errorRef;

    public final AtomicBoolean fromNetwork;

    public FetchOrLoad(LocalTlsMediaSession localTlsMediaSession, VariantMetadata variantMetadata, AtomicReference atomicReference, DecodeBudget decodeBudget, TimeBudget timeBudget, AtomicBoolean atomicBoolean, AtomicReference atomicReference2, AtomicBoolean atomicBoolean2) {
        super(1);
        this.owner = localTlsMediaSession;
        this.descriptor = variantMetadata;
        this.urlRef = atomicReference;
        this.limits = decodeBudget;
        this.grantFetcher = timeBudget;
        this.fromNetwork = atomicBoolean;
        this.errorRef = atomicReference2;
        this.retried = atomicBoolean2;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            byte[] cached;
            CancellationToken cancellationToken = (CancellationToken) obj;
            app.runtime.Intrinsics.checkNotNullParameter("childCancel", cancellationToken);
            CiphertextMemoryCache ciphertextMemoryCache = this.owner.keyCache;
            VariantMetadata variantMetadata = this.descriptor;
            // The cache's own monitor guards the lookup, the check and the eviction as one step.
            synchronized (ciphertextMemoryCache) {
                app.runtime.Intrinsics.checkNotNullParameter("descriptor", variantMetadata);
                String cacheKey = variantMetadata.cacheKey();
                byte[] entry = (byte[]) ciphertextMemoryCache.entries.get(cacheKey);
                cached = null;
                if (entry != null) {
                    // An entry is used only if its length equals ciphertextBytes and its SHA-256
                    // hex matches cipherSha256; otherwise it is evicted so it is not checked
                    // again.
                    if (entry.length == variantMetadata.ciphertextBytes && app.runtime.Intrinsics.areEqual(EnvelopeCodec.sha256Hex(entry), variantMetadata.cipherSha256)) {
                        // A copy is returned so that later wiping or hand-off of the result leaves
                        // the cached array untouched.
                        byte[] copy = Arrays.copyOf(entry, entry.length);
                        app.runtime.Intrinsics.checkNotNullExpressionValue("copyOf(...)", copy);
                        cached = copy;
                    } else {
                        app.runtime.Intrinsics.checkNotNull(cacheKey);
                        ciphertextMemoryCache.evict(cacheKey);
                    }
                }
            }
            if (cached != null) {
                return new BufferHolder(cached, false, false, 6);
            }
            CiphertextDiskCache ciphertextDiskCache = this.owner.diskCache;
            if (ciphertextDiskCache != null) {
                app.runtime.Intrinsics.checkNotNullParameter("d", variantMetadata);
                // Reads under the disk cache's file lock. A null result, whether the file is
                // missing, corrupt or unreadable, falls through to the network.
                byte[] fromDisk = (byte[]) ciphertextDiskCache.withFileLock(null, true, () -> readCached(ciphertextDiskCache, variantMetadata));
                if (fromDisk != null) {
                    return new BufferHolder(fromDisk, false, true, 2);
                }
            }
            LocalTlsMediaSession localTlsMediaSession = this.owner;
            UrlCache urlCache = localTlsMediaSession.urlCache;
            String str = variantMetadata.cipherSha256;
            app.runtime.Intrinsics.checkNotNullExpressionValue("cipherSha256", str);
            HttpUrl httpUrl;
            synchronized (urlCache) {
                UrlCache.touch(str);
                Integer index = (Integer) ((LinkedHashMap) urlCache.indexByKey).get(str);
                // A hash with no recorded index falls back to the URL at index 0, so urls must
                // hold at least one entry.
                httpUrl = (HttpUrl) ((List) urlCache.urls).get(index != null ? index.intValue() : 0);
            }
            // urlRef is set before the hash is validated, so it holds the origin even when the
            // request is refused.
            this.urlRef.set(httpUrl);
            Request.Builder builder = new Request.Builder();
            app.runtime.Intrinsics.checkNotNullExpressionValue("cipherSha256", str);
            app.runtime.Intrinsics.checkNotNullParameter("origin", httpUrl);
            // Only 64 lowercase hex characters may reach the request path.
            if (!Pattern.compile("[a-f0-9]{64}").matcher(str).matches()) {
                throw new EnvelopeException("BAD_CIPHER_SHA256");
            }
            // Replaces the origin's path: hash h becomes /upload/android-encrypted/v1/h.bin on the
            // same scheme, host and port.
            HttpUrl url = httpUrl.newBuilder().encodedPath("/upload/android-encrypted/v1/" + str + ".bin").build();
            // Accept-Encoding identity asks the server for an uncompressed body.
            Request requestBuild = builder.url(url).header("Accept-Encoding", "identity").get().build();
            try {
                // Makes the checked exception catchable around the Kotlin call below.
                if (false) {
                    throw (EnvelopeException) null;
                }
                int size = variantMetadata.ciphertextBytes;
                // The expected ciphertext size is passed in two argument positions; the FlagSetter
                // sets retried when fetchBytes invokes it.
                byte[] fetched = localTlsMediaSession.fetchBytes(requestBuild, size, cancellationToken, this.limits, this.grantFetcher, size, true, new FlagSetter(this.retried, 1));
                // fromNetwork is set only after fetchBytes returns, never on a failed fetch.
                this.fromNetwork.set(true);
                return new BufferHolder(fetched, true, false, 4);
            } catch (EnvelopeException e) {
                // Only an EnvelopeException is recorded in errorRef; other failures pass through
                // without being recorded.
                this.errorRef.set(e);
                throw e;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /** Under the disk lock: the cached ciphertext if it is whole and matches, else null (a bad file is dropped). */
    static byte[] readCached(CiphertextDiskCache cache, VariantMetadata descriptor) {
        try {
            java.io.File file = cache.fileFor(descriptor);
            // A missing file counts as a plain miss.
            if (!file.isFile()) {
                return null;
            }
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            // A file that fails validation is removed from the index and deleted, so it is not
            // read again.
            if (!CiphertextDiskCache.isValidCiphertext(descriptor, bytes)) {
                cache.removeEntry(file.getName());
                file.delete();
                return null;
            }
            // Touching marks the file as recently used.
            CiphertextDiskCache.touch(cache, file);
            return bytes;
        } catch (Exception e) {
            // Any read error is treated as a miss.
            return null;
        }
    }

    // Rethrows checked envelope errors through the Kotlin function interface.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
