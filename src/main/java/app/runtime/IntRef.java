/*
 * Mutable int box; holders share it by reference and toString prints it.
 */
package app.runtime;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
