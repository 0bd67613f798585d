/*
 * Pairs a request with the cache entry recorded for it; both references are stored exactly as
 * passed.
 */
package app.cache;

import okhttp3.Request;

public final class RequestEntry {
    public final Request request;
    public final CacheEntry entry;

    public RequestEntry(Request request, CacheEntry cacheEntry) {
        this.request = request;
        this.entry = cacheEntry;
    }
}
