package app.media;

import app.media.envelope.CancellationToken;
import app.media.envelope.DecodeBudget;
import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantDescriptor;
import app.media.envelope.VariantMetadata;
import app.outbox.ImageCache;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Decrypts fetched ciphertext with a key grant and returns the plaintext. Network and disk loads
 * also put the ciphertext into the caches.
 */
public final class DecryptAndStore extends Lambda implements Function2 {

    public final DecodeBudget limits;

    public final LocalTlsMediaSession owner;

    public final String identity;

    public final ImageCache metadataSink;

    public final CancellationToken cipherSpec;

    public final VariantMetadata descriptor;

    public DecryptAndStore(CancellationToken cancellationToken, DecodeBudget decodeBudget, LocalTlsMediaSession localTlsMediaSession, String str, ImageCache imageCache, VariantMetadata variantMetadata) {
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
            KeyGrant grant = (KeyGrant) obj;
            BufferHolder encoded = (BufferHolder) obj2;
            byte[] ciphertext = encoded.bytes;
            CancellationToken cancellation = this.cipherSpec;
            DecodeBudget budget = this.limits;
            cancellation.throwIfCancelled(budget);
            Long expiresAt = grant.expiresAt;
            // expiresAt is in epoch seconds. It is checked again after decryption, since time
            // passes during it.
            if (expiresAt != null && System.currentTimeMillis() / 1000 >= expiresAt) {
                throw new EnvelopeException("KEY_EXPIRY");
            }
            LocalTlsMediaSession session = this.owner;
            String identity = this.identity;
            if (!session.isCurrentIdentity(identity)) {
                throw new EnvelopeException("MEDIA_IDENTITY_CHANGED");
            }
            Semaphore semaphore = new Semaphore(2);
            VariantMetadata descriptor = this.descriptor;
            if (descriptor != null) {
                ImageCache metadataSink = this.metadataSink;
                if (metadataSink != null) {
                    cancellation.throwIfCancelled(budget);
                    VariantDescriptor metadata = descriptor.metadata;
                    if (metadata == null) {
                        throw new EnvelopeException("METADATA_REQUIRED");
                    }
                    // Rejects oversize output before any key handling or decryption.
                    if (metadata.decodedBytes > budget.maxBytes) {
                        throw new EnvelopeException("SIZE_BUDGET");
                    }
                    metadataSink.beforeDecrypt(metadata);
                    if (!semaphore.tryAcquire()) {
                        throw new EnvelopeException("CONCURRENCY_BUDGET");
                    }
                    byte[] key = null;
                    byte[] plaintext;
                    try {
                        byte[] grantKey = grant.key;
                        // The key must be exactly 32 bytes.
                        if (grantKey.length != 32) {
                            throw new EnvelopeException("KEY_LENGTH");
                        }
                        // Only this copy is wiped, so grant.key is left intact for other uses.
                        key = grantKey.clone();
                        cancellation.throwIfCancelled(budget);
                        plaintext = EnvelopeCodec.decrypt(descriptor, ciphertext, key, cancellation, budget);
                        try {
                            cancellation.throwIfCancelled(budget);
                            metadataSink.afterDecrypt(metadata);
                        } catch (EnvelopeException e) {
                            // Plaintext is zeroed here. The rethrow also reaches the outer
                            // handler, which wipes the key and returns the permit.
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
                    // On success the key copy is wiped and the permit returned before anything is
                    // stored.
                    Arrays.fill(key, (byte) 0);
                    semaphore.release();
                    // onFirstDecrypt runs only when the shared counter goes from 0 to 1.
                    if (DecodeStats.decryptCount.incrementAndGet() == 1L) {
                        DecodeStats.onFirstDecrypt();
                    }
                    boolean fromNetwork;
                    try {
                        cancellation.throwIfCancelled(budget);
                        // Re-checked after decryption, so a key that expired or an identity that
                        // changed meanwhile yields no plaintext.
                        if (expiresAt != null && System.currentTimeMillis() / 1000 >= expiresAt) {
                            throw new EnvelopeException("KEY_EXPIRY");
                        }
                        if (!session.isCurrentIdentity(identity)) {
                            throw new EnvelopeException("MEDIA_IDENTITY_CHANGED");
                        }
                        // Read inside the try so the plaintext is released if anything above
                        // throws.
                        fromNetwork = encoded.fromNetwork;
                    } catch (Throwable t) {
                        u2.j.B(plaintext);
                        throw t;
                    }
                    CiphertextMemoryCache keyCache = session.keyCache;
                    try {
                        if (fromNetwork) {
                            // The ciphertext array itself goes to the disk queue. The disk cache
                            // may later run u2.j.B on it when it discards the task.
                            keyCache.put(descriptor, ciphertext);
                            EncryptedDiskCache diskWriter = session.diskWriter;
                            if (diskWriter != null && diskWriter.ensureNamespace(identity, new K0.b_2(session, 4, identity))
                                    && diskWriter.tryAppend(identity, descriptor, ciphertext)) {
                                encoded.queuedForDisk = true;
                            }
                        }
                        // Disk loads refill only the memory cache.
                        if (encoded.fromDisk) {
                            keyCache.put(descriptor, ciphertext);
                        }
                        return plaintext;
                    } catch (Throwable t) {
                        u2.j.B(plaintext);
                        throw t;
                    }
                }
            }
            // Reached when descriptor or metadataSink is null.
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
