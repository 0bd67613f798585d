/*
 * Stores a ciphertext body in a CiphertextDiskCache, which is the function's receiver, by way of a
 * temporary file. The body is checked and size-limited, then written and synced to a locked
 * temporary file created under the disk lock. It is then handed to CacheFileWriteAction under the
 * lock again, and that action's Boolean becomes the result. Afterwards the temporary file's lock
 * is released and the file deleted, whether or not the write succeeded.
 */
package app.media;

import app.media.envelope.VariantMetadata;

import java.io.File;
import java.io.FileOutputStream;

public final class DiskWriteFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3 {
    public DiskWriteFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        VariantMetadata metadata = (VariantMetadata) p1;
        byte[] ciphertext = (byte[]) p2;
        kotlin.jvm.functions.Function1 onStored = (kotlin.jvm.functions.Function1) p3;

        app.runtime.Intrinsics.checkNotNullParameter("p0", metadata);
        app.runtime.Intrinsics.checkNotNullParameter("p1", ciphertext);
        app.runtime.Intrinsics.checkNotNullParameter("p2", onStored);

        CiphertextDiskCache diskCache = (CiphertextDiskCache) this.receiver;
        boolean isValidCiphertext = false;

        // Validate metadata and ciphertext bytes
        if (CiphertextDiskCache.isValidCiphertext(metadata, ciphertext)) {
            // Bodies longer than diskCache.maxComponentBytes or maxSizeBytes are not stored, and nothing is
            // stored when maxFiles is 0.
            if (ciphertext.length <= diskCache.maxComponentBytes &&
                    ciphertext.length <= diskCache.maxSizeBytes &&
                    diskCache.maxCount != 0) {

                // Resolved before any I/O so the write action receives the final path alongside
                // the temporary file.
                File outputFile = diskCache.fileFor(metadata);

                // Yields null when openTemp cannot create or lock the temporary file; nothing is
                // then stored and the result stays false.
                LockedFile lockedOutputFile =
                        (LockedFile) diskCache.withFileLock(null, false,
                            () -> openTemp(diskCache));
                if (lockedOutputFile != null) {
                    FileOutputStream fout = lockedOutputFile.stream;
                    File tmpFile = lockedOutputFile.file;
                    try {
                        fout.write(ciphertext);
                        // The bytes are forced to the device before the write action runs, so that
                        // step never sees a partly flushed file.
                        fout.getFD().sync();

                        CacheFileWriteAction cfr = new CacheFileWriteAction(diskCache,
                                lockedOutputFile, outputFile, onStored, ciphertext);

                        // From here the variable holds the Boolean returned by the write action,
                        // not the outcome of the ciphertext check.
                        isValidCiphertext = (Boolean) diskCache.withFileLock(Boolean.FALSE, false, cfr);
                    } catch (Exception e) {
                        // A failed write is not stored; the temporary file is cleaned up below
                    } catch (Throwable t) {
                        // Errors that are not Exceptions still release the lock and remove the
                        // temporary file, and are then rethrown.
                        try {
                            lockedOutputFile.release();
                        } catch (Throwable ts) {
                            kotlin.ResultKt.createFailure(ts);
                        }
                        // Deletion is limited to files inside the cache directory.
                        if (diskCache.isInCacheDir(tmpFile)) tmpFile.delete();
                        throw t;
                    }

                    try {
                        lockedOutputFile.release();
                    } catch (Throwable t) {
                        kotlin.ResultKt.createFailure(t);
                    }
                    if (diskCache.isInCacheDir(tmpFile)) tmpFile.delete();
                }
            }
        }
        return isValidCiphertext;
    }

    /** Under the disk lock: a new temporary file in the cache directory, open and locked, or null. */
    static LockedFile openTemp(CiphertextDiskCache diskCache) {
        // The name is the MD5 hex of a random UUID, so separate writes get distinct temporary
        // files in the cache directory.
        File tmp = new File(diskCache.directory, ".tmp-" + okio.ByteString.of(java.util.UUID.randomUUID().toString().getBytes()).md5().hex() + ".part");
        try {
            FileOutputStream stream = new FileOutputStream(tmp);
            return new LockedFile(tmp, stream, stream.getChannel().lock());
        } catch (Exception e) {
            // A file that could not be opened or locked is removed, so no partial temporary file
            // is left behind.
            tmp.delete();
            return null;
        }
    }
}
