/*
 * Wraps System.currentTimeMillis as a no-argument Function0 singleton, clockMillis. invoke returns
 * the current wall-clock time in milliseconds as a boxed Long, so the value changes between calls
 * and jumps if the system clock is reset.
 */
package app.quavano;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SystemClockMillisFunction extends FunctionReferenceImpl implements Function0 {

    public static final SystemClockMillisFunction clockMillis = new SystemClockMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }

    public SystemClockMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
