package app.media;

import java.io.Closeable;

import kotlin.jvm.functions.Function0;

/**
 * Reference-counted bytes; the count starts at 1, owned by the creator.
 */
public final class RefCountedBytes implements Closeable {
    public final byte[] bytes;
    public final Function0 onRelease;
    public int refCount;

    public RefCountedBytes(byte[] bArr, Function0 function0) {
        this.bytes = bArr;
        this.onRelease = function0;
        this.refCount = 1;
    }

    public final void retain() {
        synchronized (this) {
            int i = this.refCount;
            // Retaining after the count has reached zero throws, so released bytes cannot be
            // revived.
            if (i <= 0) {
                throw new IllegalStateException("Check failed.".toString());
            }
            this.refCount = i + 1;
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        boolean z;
        synchronized (this) {
            int i = this.refCount;
            // Closing more times than retained throws.
            if (i <= 0) {
                throw new IllegalStateException("Check failed.".toString());
            }
            int i2 = i - 1;
            this.refCount = i2;
            z = i2 == 0;
        }
        // Clearing and onRelease run outside the lock, and only for the close that brings the
        // count to zero.
        if (z) {
            try {
                java.util.Arrays.fill(this.bytes, (byte) 0);
            } finally {
                // onRelease runs even if clearing the bytes throws.
                this.onRelease.invoke();
            }
        }
    }
}
