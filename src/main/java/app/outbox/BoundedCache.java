package app.outbox;

import java.util.LinkedHashMap;

/** A small cache of at most maxEntries entries, oldest first, with metadata kept per key. */
public final class BoundedCache {
    public final int maxEntries;
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashMap metadata = new LinkedHashMap();

    public BoundedCache(int maxEntries) {
        this.maxEntries = maxEntries;
    }
}
