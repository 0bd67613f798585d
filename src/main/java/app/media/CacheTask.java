/*
 * Immutable entry for the disk-write queue: a ciphertext array plus the namespace and generation
 * it was queued under and its variant metadata. EncryptedDiskCache builds one for each accepted
 * append and later matches namespace and generation against its own fields to tell whether the
 * write is still wanted.
 */
package app.media;

import app.media.envelope.VariantMetadata;

import java.util.Arrays;

public final class CacheTask {

    public final String namespace;

    public final byte[] bytes;

    public final long generation;

    public final VariantMetadata descriptor;

    /**
     * Only descriptor is null-checked. The array is kept by reference, not copied, so
     * EncryptedDiskCache's later zero-fill of task bytes also clears the caller's array.
     */
    public CacheTask(String namespace, long generation, VariantMetadata descriptor, byte[] bytes) {
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", descriptor);
        this.namespace = namespace;
        this.generation = generation;
        this.descriptor = descriptor;
        this.bytes = bytes;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheTask)) {
            return false;
        }
        CacheTask cacheTask = (CacheTask) other;
        if (!app.runtime.Intrinsics.areEqual(this.namespace, cacheTask.namespace)) {
            return false;
        }
        if (this.generation != cacheTask.generation) {
            return false;
        }
        if (!app.runtime.Intrinsics.areEqual(this.descriptor, cacheTask.descriptor)) {
            return false;
        }
        return app.runtime.Intrinsics.areEqual(this.bytes, cacheTask.bytes);
    }

    public int hashCode() {
        // Folds namespace, generation and descriptor together with factor 31, then adds the
        // content hash of bytes, so equal contents hash alike.
        int hashCode = (this.descriptor.hashCode() + (this.namespace.hashCode() * 31 + Long.hashCode(this.generation)) * 31) * 31;
        return hashCode + Arrays.hashCode(this.bytes);
    }

    public String toString() {
        // Prints every byte, so a large ciphertext gives a very long string.
        String arrays = Arrays.toString(this.bytes);
        StringBuilder sb = new StringBuilder();
        sb.append("Task(namespace=");
        sb.append(this.namespace);
        sb.append(", generation=");
        sb.append(this.generation);
        sb.append(", descriptor=");
        sb.append(this.descriptor);
        sb.append(", bytes=");
        sb.append(arrays);
        sb.append(")");
        return sb.toString();
    }
}
