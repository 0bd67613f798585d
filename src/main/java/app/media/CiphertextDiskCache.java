/*
 * Keeps ciphertext blobs as files in one directory, bounded by total bytes and file count, and
 * evicts the least recently touched first. Every instance for the same absolute directory path
 * shares one LruIndex taken from the static LOCKS map. withFileLock serializes work through that
 * index's monitor and an exclusive lock on a .cache.lock file. It rebuilds the index from a
 * directory scan when the eight-byte token stored there differs from the last one seen. Mutations
 * set trimming so the token is bumped afterwards; touch, addEntry, removeEntry and evict do no
 * locking of their own and rely on the caller holding that lock.
 */
package app.media;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.VariantMetadata;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class CiphertextDiskCache {
    public final File directory;
    /**
     * Digest of the namespace from sha256Hex. It forms the first half of every file name, so
     * namespaces sharing a directory get distinct files.
     */
    public final String keyHash;
    public final long maxSizeBytes;
    public final int maxCount;
    public final int maxComponentBytes;
    /**
     * Index shared with every other instance on the same absolute path; its lock field is the
     * monitor withFileLock synchronizes on.
     */
    public final LruIndex state;

    /**
     * During a rebuild, only two 64-character lowercase hex digests joined by a dash and ending in
     * .cipher are indexed. This matches fileFor's names when sha256Hex yields lowercase hex.
     */
    public static final kotlin.text.Regex CIPHERTEXT_NAME_PATTERN = new kotlin.text.Regex("[a-f0-9]{64}-[a-f0-9]{64}\\.cipher");
    public static final kotlin.text.Regex TEMP_NAME_PATTERN = new kotlin.text.Regex("\\.tmp-[a-f0-9]{32}\\.part");
    /**
     * Registry of shared indexes keyed by absolute directory path. In the code shown it is read
     * and written only under its own monitor, and entries are never removed.
     */
    public static final LinkedHashMap<String, LruIndex> LOCKS = new LinkedHashMap<>();

    public CiphertextDiskCache(File directory, String namespace, long maxSizeBytes, int maxCount, int maxComponentBytes) {
        this.directory = directory;
        this.maxSizeBytes = maxSizeBytes;
        this.maxCount = maxCount;
        this.maxComponentBytes = maxComponentBytes;

        byte[] namespaceBytes = namespace.getBytes(kotlin.text.Charsets.UTF_8);
        this.keyHash = sha256Hex(namespaceBytes);
        
        // Caches on the same directory share one index
        LruIndex index;
        // Lookup and insert happen under one monitor, so two instances created at the same time
        // for one path end up with the same index.
        synchronized (LOCKS) {
            String absolutePath = directory.getAbsolutePath();
            index = LOCKS.get(absolutePath);
            if (index == null) {
                index = new LruIndex();
                LOCKS.put(absolutePath, index);
            }
        }
        this.state = index;
    }

    public static final void touch(CiphertextDiskCache cache, File file) {
        long now = System.currentTimeMillis();
        LruIndex state = cache.state;
        // Each touched file gets a timestamp newer than any handed out before
        state.limit = Math.max(now, Math.max(state.limit + 1L, file.lastModified() + 1L));
        file.setLastModified(state.limit);
        // addEntry rereads lastModified from disk, so the entry's position follows the stamp just
        // written.
        cache.addEntry(file);
    }

    /**
     * Removes entries from the front of the touch-ordered set until total size and count are both
     * within limits. The visited set means each name is tried once, so an undeletable file cannot
     * cause an endless loop. Once every entry has been tried, the method returns even if the cache
     * is still over its limits.
     */
    public static final void evict(CiphertextDiskCache cache) {
        LinkedHashSet<String> visited = new LinkedHashSet<>();
        while (true) {
            LruIndex state = cache.state;
            if (state.size <= cache.maxSizeBytes && state.entries.size() <= cache.maxCount) {
                return;
            }
            FileEntry oldest = null;
            for (Object item : state.sortedByTouch) {
                FileEntry entry = (FileEntry) item;
                if (!visited.contains(entry.file.getName())) {
                    oldest = entry;
                    break;
                }
            }
            if (oldest == null) {
                return;
            }
            File file = oldest.file;
            visited.add(file.getName());
            // An existing file that could not be deleted stays in the index
            if (cache.isInCacheDir(file) && file.exists() && (!file.isFile() || !file.delete())) {
                continue;
            }
            cache.removeEntry(file.getName());
        }
    }

    /**
     * The length checks come first, and && short-circuits, so hashing runs only when the size and
     * leading bytes already match. The 33-byte minimum also guarantees that indexes 0 to 3 exist.
     */
    public static boolean isValidCiphertext(VariantMetadata metadata, byte[] bytes) {
        // Size, four-byte header and hash must all match
        return bytes.length == metadata.ciphertextBytes && bytes.length >= 33
                && bytes[0] == 76 && bytes[1] == 77 && bytes[2] == 69 && bytes[3] == 49
                && app.runtime.Intrinsics.areEqual(sha256Hex(bytes), metadata.cipherSha256);
    }

    /**
     * Builds the name as namespace hash, dash, hash of the variant's cacheIdentity, then .cipher.
     * The same variant in two namespaces therefore maps to different files in a shared directory.
     */
    public final File fileFor(VariantMetadata metadata) {
        String variantCacheKey = metadata.cacheIdentity();
        byte[] keyBytes = variantCacheKey.getBytes(kotlin.text.Charsets.UTF_8);
        String variantKeyHash = sha256Hex(keyBytes);
        
        StringBuilder fileName = new StringBuilder();
        fileName.append(keyHash);
        fileName.append("-");
        fileName.append(variantKeyHash);
        fileName.append(".cipher");
        
        return new File(directory, fileName.toString());
    }

    /**
     * Unknown names are ignored. A real removal sets trimming, so withFileLock bumps the on-disk
     * token afterwards.
     */
    public final void removeEntry(String name) {
        FileEntry entry = (FileEntry) state.entries.remove(name);
        if (entry != null) {
            state.sortedByTouch.remove(entry);
            state.size -= entry.size;
            state.trimming = true;
        }
    }

    /**
     * Runs operation while holding the index monitor and an exclusive lock on .cache.lock, and
     * returns its result. It returns defaultValue instead when the directory is missing, its
     * absolute and canonical forms differ, the lock file fails the directory check, or any
     * Exception is thrown. With rebuildOnTouchChange false, the operation runs only if the
     * in-memory index already matches the on-disk token. With it true, a stale index or one older
     * than the rebuild interval is rebuilt first.
     */
    public final Object withFileLock(Boolean defaultValue, boolean rebuildOnTouchChange, kotlin.jvm.functions.Function0 operation) {
        synchronized (state.lock) {
            try {
                if (!directory.isDirectory()) {
                    return defaultValue;
                }
                if (!app.runtime.Intrinsics.areEqual(directory.getAbsoluteFile(), directory.getCanonicalFile())) {
                    return defaultValue;
                }
                File lockFile = new File(directory, ".cache.lock");
                if (!isInCacheDir(lockFile)) {
                    return defaultValue;
                }

                try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
                        FileLock lock = raf.getChannel().lock()) {
                    long touchToken = 0L;
                    // The token is read only when the file holds exactly eight bytes; a new, empty
                    // lock file yields token 0.
                    if (raf.length() == 8L) {
                        raf.seek(0L);
                        touchToken = raf.readLong();
                    }

                    // Rebuild the index when the token on disk changed, or when it is older than a minute
                    if (state.lastTouched == null || state.lastTouched != touchToken) {
                        if (!rebuildOnTouchChange) {
                            return defaultValue;
                        }
                        rebuildIndex();
                        state.lastTouched = touchToken;
                    } else if (rebuildOnTouchChange && System.nanoTime() - state.touchCounter >= 60_000_000_000L) {
                        rebuildIndex();
                    }

                    Object result;
                    try {
                        result = operation.invoke();
                    } catch (Throwable th) {
                        // Index changes made before the failure are still published by bumping the
                        // token, and only then does the exception propagate.
                        if (state.trimming) {
                            // Wraps from Long.MAX_VALUE to 1 instead of overflowing to a negative
                            // value.
                            long newToken = touchToken == Long.MAX_VALUE ? 1L : (touchToken + 1);
                            raf.seek(0L);
                            raf.writeLong(newToken);
                            // setLength drops any extra bytes so the next reader sees exactly
                            // eight and accepts the token.
                            raf.setLength(8L);
                            state.lastTouched = newToken;
                            state.trimming = false;
                        }
                        throw th;
                    }

                    // Same bump on the success path; a call that changed nothing leaves the lock
                    // file as it was.
                    if (state.trimming) {
                        long newToken = touchToken == Long.MAX_VALUE ? 1L : (touchToken + 1);
                        raf.seek(0L);
                        raf.writeLong(newToken);
                        raf.setLength(8L);
                        state.lastTouched = newToken;
                        state.trimming = false;
                    }
                    return result;
                }
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
    }

    /**
     * Replaces the in-memory index with a directory scan, adding matching regular files with sizes
     * and timestamps read from disk. limit becomes the larger of the clock and the last entry's
     * timestamp, so later touches still sort after it. trimming is cleared at the end because each
     * addEntry set it, and the index now mirrors disk.
     */
    public final void rebuildIndex() {
        state.entries.clear();
        state.sortedByTouch.clear();
        state.size = 0L;

        File[] children = directory.listFiles();
        List<File> ciphertextFiles = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                String name = child.getName();
                // Temporary .part files and the lock file do not match the name pattern and are
                // never indexed.
                if (CIPHERTEXT_NAME_PATTERN.matches(name) && isInCacheDir(child) && child.isFile()) {
                    ciphertextFiles.add(child);
                }
            }
        }

        for (File file : ciphertextFiles) {
            addEntry(file);
        }

        long now = System.currentTimeMillis();
        FileEntry lastEntry = state.sortedByTouch.isEmpty() ? null : (FileEntry) state.sortedByTouch.last();
        long fileTouched = lastEntry != null ? lastEntry.touched : 0L;
        state.limit = Math.max(now, fileTouched);

        state.touchCounter = System.nanoTime();
        state.trimming = false;
    }

    /**
     * Any entry with the same name is removed first, so its size is not counted twice. The current
     * length and modification time are then read from disk, and trimming is set.
     */
    public final void addEntry(File file) {
        String name = file.getName();
        removeEntry(name);

        long length = file.length();
        FileEntry entry = new FileEntry(file, length, file.lastModified());

        state.entries.put(file.getName(), entry);
        state.sortedByTouch.add(entry);
        state.size += length;
        state.trimming = true;
    }

    /**
     * True only when the file's parent is the cache directory, the file's absolute and canonical
     * paths agree, and its canonical parent is the directory too. Names that resolve elsewhere,
     * such as symlinks or dot segments, are rejected.
     */
    public final boolean isInCacheDir(File file) {
        try {
            return app.runtime.Intrinsics.areEqual(file.getParentFile(), directory)
                    && app.runtime.Intrinsics.areEqual(file.getAbsoluteFile(), file.getCanonicalFile())
                    && app.runtime.Intrinsics.areEqual(file.getCanonicalFile().getParentFile(), directory);
        } catch (Throwable thrown) {
            // IOException from getCanonicalFile is rethrown unchecked rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String toString() {
        // The returned text leaves out the directory, the key hash and the limits.
        return "CiphertextDiskCache(redacted)";
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            return EnvelopeCodec.sha256Hex(bytes);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked exception leave methods that do not
     * declare it. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
