package app.media;

import app.outbox.OutboxHub;
import app.runtime.Intrinsics;
import app.ui.products.MutableCollectionsKt;
import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Closing unregisters this weak reference from the hub. In the same locked step, it prunes other
 * references whose targets were cleared.
 */
public final class CacheReleaseHandle implements Closeable {
    public final OutboxHub cache;
    public final WeakReference reference;

    public CacheReleaseHandle(OutboxHub oVar, WeakReference weakReference) {
        this.cache = oVar;
        this.reference = weakReference;
    }

    @Override
    public final void close() {
        OutboxHub oVar = this.cache;
        WeakReference weakReference = this.reference;
        Intrinsics.checkNotNullParameter("this$0", oVar);
        Intrinsics.checkNotNullParameter("$reference", weakReference);
        // Closing twice is harmless: the second remove finds nothing.
        synchronized (oVar.lock) {
            ((ArrayList) oVar.references).remove(weakReference);
            MutableCollectionsKt.removeAll((ArrayList) oVar.references, CacheTransform.CLEARED);
        }
    }
}
