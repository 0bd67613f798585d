/*
 * Four process-wide AtomicLong counters that start at zero; any thread can update or read each one
 * without a lock, though they are not updated together.
 */
package app.media;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the render-node recordings of RenderCachedDrawable. */
public abstract class RenderStats {
    public static final AtomicLong discardCount = new AtomicLong();
    public static final AtomicLong liveCount = new AtomicLong();
    public static final AtomicLong recordCount = new AtomicLong();
    public static final AtomicLong replayCount = new AtomicLong();
}
