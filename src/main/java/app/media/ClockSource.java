/*
 * Returns a value chosen by clockKind from one switch. Kinds 0 and 2, and the default, give
 * wall-clock seconds. Kinds 1, 3, 5, 6, 7 and 8 give monotonic milliseconds. Kind 4 gives a
 * Handler on the main looper. The ten constants are shared instances, one for each kind from 0 to
 * 9, and each constant's kind alone decides its result.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

public final class ClockSource extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Fixed at construction; selects the branch taken by invoke.
     */
    public final int clockKind;
    public static final ClockSource SECONDS_WALL = new ClockSource(0, 0);
    public static final ClockSource SECONDS_MONOTONIC_MS = new ClockSource(0, 1);
    public static final ClockSource SECONDS_WALL_ALT = new ClockSource(0, 2);
    public static final ClockSource MILLIS_MONOTONIC = new ClockSource(0, 3);
    public static final ClockSource MAIN_HANDLER = new ClockSource(0, 4);
    public static final ClockSource MILLIS_MONOTONIC_2 = new ClockSource(0, 5);
    public static final ClockSource MILLIS_MONOTONIC_3 = new ClockSource(0, 6);
    public static final ClockSource MILLIS_MONOTONIC_4 = new ClockSource(0, 7);
    public static final ClockSource MILLIS_MONOTONIC_5 = new ClockSource(0, 8);
    public static final ClockSource MILLIS_MONOTONIC_6 = new ClockSource(0, 9);

    public ClockSource(int arity, int kind) {
        super(arity);
        this.clockKind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.clockKind) {
            case 0:
                // Integer division truncates, so 12,999 ms since the epoch gives 12 s.
                return Long.valueOf(System.currentTimeMillis() / 1000);
            case 1:
                // nanoTime has an arbitrary origin, so only differences between readings mean
                // anything; 5,400,000 ns gives 5 ms.
                return Long.valueOf(System.nanoTime() / 1000000);
            case 2:
                return Long.valueOf(System.currentTimeMillis() / 1000);
            case 3:
                return Long.valueOf(System.nanoTime() / 1000000);
            case 4:
                // A new Handler is created on every invoke, each posting to the main thread's
                // looper.
                return new Handler(Looper.getMainLooper());
            case 5:
                return Long.valueOf(System.nanoTime() / 1000000);
            case 6:
                return Long.valueOf(System.nanoTime() / 1000000);
            case 7:
                return Long.valueOf(System.nanoTime() / 1000000);
            case 8:
                return Long.valueOf(System.nanoTime() / 1000000);
            default:
                // Kind 9, and any kind outside 0 to 8, lands here.
                return Long.valueOf(System.currentTimeMillis() / 1000);
        }
    }
}
