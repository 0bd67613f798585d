package app.media;

import java.util.LinkedHashMap;

/**
 * The media memory cache (MediaCaches.memoryCache). A newly validated network newer than its
 * generation empties it (NetworkChangeTask) unless it is closed.
 */
public final class MediaMemoryCache {
    public final Object lock = new Object();
    public boolean closed;
    public long generation;
    public final LinkedHashMap entries = new LinkedHashMap();
}
