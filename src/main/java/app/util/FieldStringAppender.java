package app.util;

import java.util.Objects;

/**
 * Null checks of cache values whose class the minified build dropped: no such value is ever
 * created, so the callers' paths after these checks end in {@code throw null}.
 */
public final class FieldStringAppender {
    public static void checkValue(Object value) {
        Objects.requireNonNull(value);
    }

    public static void checkEntryValue(Object value) {
        Objects.requireNonNull(value);
    }
}
