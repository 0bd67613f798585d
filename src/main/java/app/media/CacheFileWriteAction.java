package app.media;

import java.io.File;

/**
 * Runs the writer against target and returns TRUE only if the writer succeeds and target then
 * exists with exactly expectedBytes.length bytes.
 */
public final class CacheFileWriteAction extends I2.j implements H2.a_2 {
    public final CiphertextDiskCache cache;
    public final LockedFile lockFile;
    public final File target;
    public final H2.l_2 writer;
    public final byte[] expectedBytes;

    public CacheFileWriteAction(CiphertextDiskCache cache, LockedFile lockFile, File target, H2.l_2 writer, byte[] expectedBytes) {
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
        K0.b_2 writeRequest = new K0.b_2(lockFile, 2, target);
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
