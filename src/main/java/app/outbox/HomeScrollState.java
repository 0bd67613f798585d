package app.outbox;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * The entries ComponentMemoryTrimmer releases under memory pressure, oldest first, each held by
 * its owner through weakEntries (owner to key); trim() drops the entries whose owner is gone.
 */
public final class HomeScrollState {
    public final int kind;
    public final LinkedHashMap entries = new LinkedHashMap();
    public final WeakHashMap weakEntries = new WeakHashMap();

    public HomeScrollState(int kind) {
        this.kind = kind;
    }

    public void trim() {
        entries.keySet().retainAll(weakEntries.values());
    }
}
