package app.net;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The verified ciphertext origins, primary first, and the origin index chosen for each ciphertext
 * hash (none recorded means the primary).
 */
public final class UrlCache {
    /** The hashes asked for most recently, oldest first, at most 256. */
    static final LinkedHashMap<String, Boolean> RECENT = new LinkedHashMap<>(16, 0.75f, true);

    public final LinkedHashMap<String, Integer> indexByKey = new LinkedHashMap<>();
    public final List<HttpUrl> urls;

    public UrlCache(List<HttpUrl> urls) {
        this.urls = urls;
    }

    /** After a retryable failure at failed, this hash is fetched from the next origin (wrapping to the first). */
    public synchronized void failover(String cipherSha256, HttpUrl failed) {
        int index = urls.indexOf(failed);
        if (index >= 0 && urls.size() > 1) {
            indexByKey.put(cipherSha256, (index + 1) % urls.size());
        }
    }

    public static void touch(String cipherSha256) {
        synchronized (RECENT) {
            RECENT.put(cipherSha256, Boolean.TRUE);
            if (RECENT.size() > 256) {
                RECENT.remove(RECENT.keySet().iterator().next());
            }
        }
    }
}
