package app.media;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Lazy;

/**
 * Process-wide cache state held in static fields, created once when the class is initialised.
 */
public final class MediaCacheGlobals {
    public static final MediaCacheGlobals instance = new MediaCacheGlobals();
    public static final Lazy dispatcher;
    public static final AtomicLong loadCount;
    public static final AtomicBoolean closed;
    public static final LinkedHashSet pending;

    static {
        ClockSource mainHandler = ClockSource.MAIN_HANDLER;
        // The dispatcher is built lazily from the main-handler clock.
        dispatcher = kotlin.LazyKt.lazy(mainHandler);
        loadCount = new AtomicLong();
        closed = new AtomicBoolean();
        // LinkedHashSet keeps pending entries in insertion order.
        pending = new LinkedHashSet();
    }
}
