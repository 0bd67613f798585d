/*
 * Mutable load record for one EncryptedCoilData, carrying its index and load value plus a
 * completion deferred, an optional pending job, a retry counter and the RefCountedBytes state.
 */
package app.media;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;
import app.runtime.Intrinsics;

public final class EncryptedCoilEntry {
    public final EncryptedCoilData data;
    public final int index;
    public final long loadedAt;
    /**
     * Created incomplete with no parent job, so it is completed only by whoever calls complete on
     * it.
     */
    public final CompletableDeferred completion = CompletableDeferredKt.CompletableDeferred((Job) null);
    public Job pending;
    public int retries;
    public RefCountedBytes state;

    public EncryptedCoilEntry(EncryptedCoilData encryptedCoilData, int i, long j10) {
        Intrinsics.checkNotNullParameter("data", encryptedCoilData);
        this.data = encryptedCoilData;
        this.index = i;
        this.loadedAt = j10;
    }
}
