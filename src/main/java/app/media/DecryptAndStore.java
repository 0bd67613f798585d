/*
 * Two-argument function that turns a key grant and an encoded ciphertext buffer into plaintext,
 * then files the ciphertext in the session's caches. It checks the budget, key expiry and session
 * identity, bounds the plaintext size, and takes one of two process-wide decrypt permits without
 * waiting. It decrypts with a private copy of the 32-byte key, then wipes that copy and frees the
 * permit whether or not decryption succeeds. Expiry and identity are checked again after
 * decryption, and the plaintext is zeroed if any later step fails.
 */
package app.media;

import app.media.envelope.CancellationToken;
import app.media.envelope.DecodeBudget;
import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantDescriptor;
import app.media.envelope.VariantMetadata;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DecryptAndStore extends Lambda implements Function2 {

    /** At most two decryptions at once, across all calls. */
    static final Semaphore DECRYPT_PERMITS = new Semaphore(2);

    public final DecodeBudget limits;

    public final LocalTlsMediaSession owner;

    public final String identity;

    public final DecryptSink metadataSink;

    public final CancellationToken cipherSpec;

    public final VariantMetadata descriptor;

    /**
     * descriptor and metadataSink may be null; invoke then throws DEPENDENCY_REQUIRED.
     */
    public DecryptAndStore(CancellationToken cancellationToken, DecodeBudget decodeBudget, LocalTlsMediaSession localTlsMediaSession, String str, DecryptSink imageCache, VariantMetadata variantMetadata) {
        super(2);
        this.cipherSpec = cancellationToken;
        this.limits = decodeBudget;
        this.owner = localTlsMediaSession;
        this.identity = str;
        this.metadataSink = imageCache;
        this.descriptor = variantMetadata;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            BytesWithTimestamp grant = (BytesWithTimestamp) obj;
            BufferHolder encoded = (BufferHolder) obj2;
            byte[] ciphertext = encoded.bytes;
            CancellationToken cancellation = this.cipherSpec;
            DecodeBudget budget = this.limits;
            // This budget check is repeated before each costly step and after decryption, so
            // whatever it throws stops the work at the next checkpoint.
            cancellation.checkBudget(budget);
            Long expiresAt = grant.timestamp;
            // The grant timestamp is in whole seconds. With expiresAt 1000 and a clock of 1000500
            // ms, 1000 >= 1000, so the key counts as expired. A null timestamp never expires.
            if (expiresAt != null && System.currentTimeMillis() / 1000 >= expiresAt) {
                throw new EnvelopeException("KEY_EXPIRY");
            }
            LocalTlsMediaSession session = this.owner;
            String identity = this.identity;
            if (!session.isCurrentIdentity(identity)) {
                throw new EnvelopeException("MEDIA_IDENTITY_CHANGED");
            }
            Semaphore semaphore = DECRYPT_PERMITS;
            VariantMetadata descriptor = this.descriptor;
            if (descriptor != null) {
                DecryptSink metadataSink = this.metadataSink;
                if (metadataSink != null) {
                    cancellation.checkBudget(budget);
                    VariantDescriptor metadata = descriptor.variant;
                    if (metadata == null) {
                        throw new EnvelopeException("METADATA_REQUIRED");
                    }
                    // Fails before any work if the declared plaintext size exceeds the budget's
                    // maxBytes.
                    if (metadata.plaintextBytes > budget.maxBytes) {
                        throw new EnvelopeException("SIZE_BUDGET");
                    }
                    metadataSink.beforeDecrypt(metadata);
                    // Does not block: if both permits are taken, the call fails at once with
                    // CONCURRENCY_BUDGET. The permit is acquired before the try, so the catch
                    // releases only a permit that is actually held.
                    if (!semaphore.tryAcquire()) {
                        throw new EnvelopeException("CONCURRENCY_BUDGET");
                    }
                    byte[] key = null;
                    byte[] plaintext;
                    try {
                        byte[] grantKey = grant.bytes;
                        if (grantKey.length != 32) {
                            throw new EnvelopeException("KEY_LENGTH");
                        }
                        // Decryption uses a copy, so wiping it below leaves grant.bytes intact.
                        key = grantKey.clone();
                        cancellation.checkBudget(budget);
                        plaintext = EnvelopeCodec.decrypt(descriptor, ciphertext, key, cancellation, budget);
                        try {
                            cancellation.checkBudget(budget);
                            metadataSink.afterDecrypt(metadata);
                        } catch (EnvelopeException e) {
                            // If afterDecrypt fails, the plaintext is zeroed before rethrowing so
                            // it is not left in memory.
                            Arrays.fill(plaintext, (byte) 0);
                            throw e;
                        }
                    } catch (Throwable t) {
                        // The key copy is wiped and the permit returned on every failure.
                        if (key != null) {
                            Arrays.fill(key, (byte) 0);
                        }
                        semaphore.release();
                        throw t;
                    }
                    // The success path mirrors the catch: it wipes the key copy and returns the
                    // permit before any further checks.
                    Arrays.fill(key, (byte) 0);
                    semaphore.release();
                    // Only the first successful decryption in the process calls logCounts, because
                    // only that call sees the counter go from 0 to 1.
                    if (MetricsEventListenerFactory.decodedCount.incrementAndGet() == 1L) {
                        MetricsEventListenerFactory.logCounts();
                    }
                    boolean fromNetwork;
                    try {
                        cancellation.checkBudget(budget);
                        // Decryption takes time, so expiry and identity are checked again; a key
                        // that lapsed or an identity that changed in the meantime yields no
                        // plaintext.
                        if (expiresAt != null && System.currentTimeMillis() / 1000 >= expiresAt) {
                            throw new EnvelopeException("KEY_EXPIRY");
                        }
                        if (!session.isCurrentIdentity(identity)) {
                            throw new EnvelopeException("MEDIA_IDENTITY_CHANGED");
                        }
                        fromNetwork = encoded.flagB;
                    } catch (Throwable t) {
                        java.util.Arrays.fill(plaintext, (byte) 0);
                        throw t;
                    }
                    CiphertextMemoryCache keyCache = session.keyCache;
                    try {
                        // Only buffers marked flagB are put in the memory cache and offered to the
                        // disk writer.
                        if (fromNetwork) {
                            keyCache.put(descriptor, ciphertext);
                            EncryptedDiskCache diskWriter = session.diskWriter;
                            // ensureNamespace runs this condition under the disk cache lock and
                            // may switch namespaces, dropping writes queued for another identity.
                            // tryAppend can still refuse the write because of size or count
                            // limits.
                            if (diskWriter != null && diskWriter.ensureNamespace(identity, () -> MediaManager.instance == session && session.isOpen() && session.isCurrentIdentity(identity))
                                    && diskWriter.tryAppend(identity, descriptor, ciphertext)) {
                                // Marks the ciphertext array as handed to the disk writer, which
                                // zero-fills task bytes once the write is done.
                                encoded.released = true;
                            }
                        }
                        if (encoded.flagC) {
                            keyCache.put(descriptor, ciphertext);
                        }
                        return plaintext;
                    } catch (Throwable t) {
                        java.util.Arrays.fill(plaintext, (byte) 0);
                        throw t;
                    }
                }
            }
            throw new EnvelopeException("DEPENDENCY_REQUIRED");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked envelope errors through the Kotlin function interface.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
