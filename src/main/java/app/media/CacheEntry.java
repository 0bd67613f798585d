/*
 * Value holder pairing a cached MediaTarget with its expiry value; equals and hashCode use both
 * fields, so two entries match only when the image and the expires value are both equal.
 */
package app.media;

import app.runtime.Intrinsics;

public final class CacheEntry {
    public final MediaTarget image;
    public final long expires;

    public CacheEntry(MediaTarget memoryImage, long j10) {
        Intrinsics.checkNotNullParameter("image", memoryImage);
        this.image = memoryImage;
        this.expires = j10;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        return Intrinsics.areEqual(this.image, cacheEntry.image) && this.expires == cacheEntry.expires;
    }

    public final int hashCode() {
        // The hash is the image hash times 31 plus the hash of expires, covering the same fields
        // equals compares.
        return Long.hashCode(this.expires) + (this.image.hashCode() * 31);
    }

    public final String toString() {
        return "Entry(image=" + this.image + ", expires=" + this.expires + ")";
    }
}
