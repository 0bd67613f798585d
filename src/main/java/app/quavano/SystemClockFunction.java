/*
 * Exposes System.currentTimeMillis as a zero-argument function reference through the shared
 * clockMillis instance. Each invoke reads the wall clock again and returns the milliseconds boxed
 * as a Long.
 */
package app.quavano;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SystemClockFunction extends FunctionReferenceImpl implements Function0 {

    public static final SystemClockFunction clockMillis = new SystemClockFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }

    public SystemClockFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
