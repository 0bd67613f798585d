package app.media;

import app.files.FileOpenAction;
import app.media.envelope.VariantMetadata;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stores one ciphertext in the disk cache; returns true only when the commit action reports
 * success.
 */
public final class DiskWriteFunction extends I2.h_2 implements H2.q_2 {
    public DiskWriteFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object b(Object p1, Object p2, Object p3) {
        VariantMetadata metadata = (VariantMetadata) p1;
        byte[] ciphertext = (byte[]) p2;
        H2.l_2 onStored = (H2.l_2) p3;

        app.runtime.Intrinsics.checkNotNullParameter("p0", metadata);
        app.runtime.Intrinsics.checkNotNullParameter("p1", ciphertext);
        app.runtime.Intrinsics.checkNotNullParameter("p2", onStored);

        CiphertextDiskCache diskCache = (CiphertextDiskCache) this.c;
        boolean isValidCiphertext = false;

        // Validate metadata and ciphertext bytes
        if (CiphertextDiskCache.matchesDescriptor(metadata, ciphertext)) {
            // Bodies longer than diskCache.version or maxSizeBytes are not stored, and nothing is
            // stored when maxFiles is 0.
            if (ciphertext.length <= diskCache.version &&
                    ciphertext.length <= diskCache.maxSizeBytes &&
                    diskCache.maxFiles != 0) {

                File outputFile = diskCache.fileFor(metadata);

                // Opening runs under the cache file lock; a null result means nothing is written
                // and false is returned.
                LockedFile lockedOutputFile =
                        (LockedFile) diskCache.withFileLock(null, false,
                            new FileOpenAction(diskCache, 3, outputFile));
                if (lockedOutputFile != null) {
                    FileOutputStream fout = lockedOutputFile.stream;
                    File tmpFile = lockedOutputFile.file;
                    try {
                        fout.write(ciphertext);
                        // Syncing before the commit action makes the bytes durable before
                        // CacheFileWriteAction runs.
                        fout.getFD().sync();

                        CacheFileWriteAction cfr = new CacheFileWriteAction(diskCache,
                                lockedOutputFile, outputFile, onStored, ciphertext);

                        isValidCiphertext = (Boolean) diskCache.withFileLock(Boolean.FALSE, false, cfr);
                    } catch (Exception e) {
                        // A failed write is not stored; the temporary file is cleaned up below
                    } catch (Throwable t) {
                        // Errors release the file and remove the temp file before rethrowing; a
                        // failing release is discarded so it cannot hide t.
                        try {
                            lockedOutputFile.release();
                        } catch (Throwable ts) {
                            u2.w_2.k(ts);
                        }
                        if (diskCache.isInCacheDir(tmpFile)) tmpFile.delete();
                        throw t;
                    }

                    // Runs after success or a caught Exception; the temp file is deleted only when
                    // it lies inside the cache directory.
                    try {
                        lockedOutputFile.release();
                    } catch (Throwable t) {
                        u2.w_2.k(t);
                    }
                    if (diskCache.isInCacheDir(tmpFile)) tmpFile.delete();
                }
            }
        }
        return isValidCiphertext;
    }
}
