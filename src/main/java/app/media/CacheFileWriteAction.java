/*
 * Commits a locked temporary file into the cache and reports the outcome as a Boolean. It first
 * checks that the source file and the target both pass the cache's directory check. It then lets
 * the supplied writer decide whether the rename runs, records the target in the shared index and
 * trims the cache. Finally it confirms the target's length equals the expected byte count,
 * returning FALSE at each refusal along the way.
 */
package app.media;

import java.io.File;

public final class CacheFileWriteAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final CiphertextDiskCache cache;
    public final LockedFile lockFile;
    public final File target;
    public final kotlin.jvm.functions.Function1 writer;
    public final byte[] expectedBytes;

    public CacheFileWriteAction(CiphertextDiskCache cache, LockedFile lockFile, File target, kotlin.jvm.functions.Function1 writer, byte[] expectedBytes) {
        super(0);
        this.cache = cache;
        this.lockFile = lockFile;
        this.target = target;
        this.writer = writer;
        this.expectedBytes = expectedBytes;
    }

    @Override
    public final Object invoke() {
        // Verify source and target are in cache directory and source is a file
        if (!cache.isInCacheDir(lockFile.file) || !lockFile.file.isFile()) {
            return Boolean.FALSE;
        }
        if (!cache.isInCacheDir(target)) {
            return Boolean.FALSE;
        }

        // Hand the target to the writer
        kotlin.jvm.functions.Function0<Boolean> writeRequest = () -> lockFile.file.renameTo(target);
        // The writer receives a deferred rename of the locked file onto the target and decides
        // whether to run it. It must return a Boolean, because its result is cast on the next
        // check.
        Object writeResult = writer.invoke(writeRequest);
        
        if (!((Boolean) writeResult).booleanValue()) {
            return Boolean.FALSE;
        }

        // Update cache metadata
        CiphertextDiskCache.touch(cache, target);
        CiphertextDiskCache.evict(cache);

        // Final verification
        if (target.isFile() && target.length() == expectedBytes.length) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }
}
