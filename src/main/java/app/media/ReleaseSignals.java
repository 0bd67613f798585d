package app.media;

import app.sync.MutexKt;
import app.sync.ThreadPolicy;

public final class ReleaseSignals {
    public static final ReleaseSignals instance = new ReleaseSignals();
    public static final SparseBitSet releaseSignal;

    static {
        // Thread policy and mutex setup run before the release signal is built.
        ThreadPolicy.configure(2);
        MutexKt.init();
        SparseBitSet signal = new SparseBitSet(0);
        // The overflow handler calls MediaCacheGlobals.released() by reflection; the descriptor
        // "()V" means no arguments and a void return.
        signal.overflow = new ReflectiveInvoker(0, MediaCacheGlobals.instance, MediaCacheGlobals.class, "released", "released()V", 0, 3);
        releaseSignal = signal;
    }
}
