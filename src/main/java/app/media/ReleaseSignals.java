package app.media;

public final class ReleaseSignals {
    public static final ReleaseSignals instance = new ReleaseSignals();
    public static final SparseBitSet releaseSignal;

    static {
        SparseBitSet signal = new SparseBitSet(0);
        // The overflow handler calls MediaCacheGlobals.released() by reflection; the descriptor
        // "()V" means no arguments and a void return.
        signal.onReservationDropped = new ReflectiveInvoker(0, MediaCacheGlobals.instance, MediaCacheGlobals.class, "released", "released()V", 0, 3);
        releaseSignal = signal;
    }
}
