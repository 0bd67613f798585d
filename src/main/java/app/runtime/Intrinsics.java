/*
 * Null and equality helpers. Each check throws when its value is null, with a message built from
 * the given name, and passes the exception through sanitizeStackTrace so that its trace starts at
 * the caller rather than inside this class.
 */
package app.runtime;

/**
 * The null and equality checks that compiled Kotlin code calls, with the name of the checked
 * expression or parameter first.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; otherwise first's equals decides, so an asymmetric equals can give
        // a different answer when the arguments are swapped.
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw sanitizeStackTrace(new NullPointerException(), Intrinsics.class.getName());
        }
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        if (value == null) {
            throw sanitizeStackTrace(new NullPointerException(expression + " must not be null"),
                    Intrinsics.class.getName());
        }
    }

    public static void checkNotNullParameter(String paramName, Object value) {
        if (value == null) {
            throw sanitizeStackTrace(new NullPointerException("Parameter specified as non-null is null: " + paramName),
                    Intrinsics.class.getName());
        }
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        throw sanitizeStackTrace(new IllegalStateException("lateinit property " + propertyName + " has not been initialized"),
                Intrinsics.class.getName());
    }

    /** Drops the frames of the given class (and those above them) from the throwable's trace. */
    public static <T extends Throwable> T sanitizeStackTrace(T throwable, String classNameToDrop) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        // Keeps the last matching index. For example, a trace of [Intrinsics.checkNotNull,
        // Caller.run, ...] gives last 0, and copying from 1 leaves Caller.run on top. With no
        // match, last stays -1 and the whole trace is kept.
        for (int i = 0; i < trace.length; i++) {
            if (classNameToDrop.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}
