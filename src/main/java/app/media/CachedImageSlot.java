/*
 * Mutable per-image slot holding the data descriptor, load and expiry values, an attempt count and
 * the decoded bytes; the two deferreds start incomplete with no parent job, so cancelling another
 * job does not complete them.
 */
package app.media;

import kotlinx.coroutines.CompletableDeferred;
import app.media.envelope.CancellationToken;
import app.runtime.Intrinsics;

public final class CachedImageSlot {
    public final EncryptedCoilData data;
    public final long expiresAt;
    public final long loadedAt;
    public final CancellationToken lock = new CancellationToken();
    public final CompletableDeferred pending = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
    public final CompletableDeferred completion = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
    public final int attempts;
    /**
     * Volatile so a write from one thread is seen by readers on other threads without taking a
     * lock.
     */
    public volatile byte[] bytes;

    /**
     * The argument order is data, loadedAt, attempts, then expiresAt last, which differs from the
     * field order.
     */
    public CachedImageSlot(EncryptedCoilData encryptedCoilData, long j10, int i, long j11) {
        Intrinsics.checkNotNullParameter("data", encryptedCoilData);
        this.data = encryptedCoilData;
        this.loadedAt = j10;
        this.attempts = i;
        this.expiresAt = j11;
    }
}
