package app.cache.key;

import coil.request.Options;

/**
 * A [CacheKeyer] specifies how to generate a memory/disk cache key for a piece of data.
 */
public interface CacheKeyer {

    /**
     * Each implementation casts obj to its own type, so passing any other type throws
     * ClassCastException.
     */
    String key(Object obj, Options context);

}
