package app.cache.key;

import c1.o_2;

/**
 * A [CacheKeyer] specifies how to generate a memory/disk cache key for a piece of data.
 */
public interface CacheKeyer {

    /**
     * Each implementation casts obj to its own type, so passing any other type throws
     * ClassCastException.
     */
    String key(Object obj, o_2 context);

}
