/*
 * Mutable boolean box; holders share it by reference and toString prints the current value.
 */
package app.runtime;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
