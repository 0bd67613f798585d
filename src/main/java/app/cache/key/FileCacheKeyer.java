package app.cache.key;

import coil.request.Options;

import java.io.File;

/**
 * Appends a file's `lastModified` to its path to prevent stale cache entries when a file's
 * content but not path changes.
 */
public final class FileCacheKeyer implements CacheKeyer {

    public final boolean includeModified;

    public FileCacheKeyer(boolean includeModified) {
        this.includeModified = includeModified;
    }

    /**
     * A missing or unreadable file reports lastModified 0, so its key ends in ":0", e.g.
     * "/a/b.png:0".
     */
    @Override
    public final String key(Object obj, Options context) {
        var file = (File) obj;
        if (!includeModified) return file.getPath();
        else return file.getPath() + ":" + file.lastModified();
    }

}
