/*
 * Wraps one AtomicReference that starts null, giving callers a single shared slot for atomic reads
 * and updates.
 */
package app.media;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder {
    public final AtomicReference ref;

    public ReferenceHolder() {
        this.ref = new AtomicReference(null);
    }
}
