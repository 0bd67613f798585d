/*
 * Mutable object box; holders share it by reference and toString prints the value or null.
 */
package app.runtime;

import java.io.Serializable;

public final class ObjectRef implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
