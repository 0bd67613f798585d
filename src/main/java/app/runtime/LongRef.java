/*
 * Mutable long box; holders share it by reference and toString prints it.
 */
package app.runtime;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
