/*
 * Closeable that unregisters one weak reference from a ListenerRegistry when closed, then drops
 * every reference that CacheTransform.weakRefCleared matches.
 */
package app.media;

import app.outbox.ListenerRegistry;
import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CacheReleaseHandle implements Closeable {
    public final ListenerRegistry cache;
    public final WeakReference reference;

    public CacheReleaseHandle(ListenerRegistry oVar, WeakReference weakReference) {
        this.cache = oVar;
        this.reference = weakReference;
    }

    @Override
    public final void close() {
        ListenerRegistry oVar = this.cache;
        WeakReference weakReference = this.reference;
        Intrinsics.checkNotNullParameter("this$0", oVar);
        Intrinsics.checkNotNullParameter("$reference", weakReference);
        // Both removals happen under the registry lock, so code that locks the same object sees
        // them together; closing twice just finds nothing left to remove.
        synchronized (oVar.lock) {
            ((ArrayList) oVar.references).remove(weakReference);
            CollectionsKt.removeAll((ArrayList) oVar.references, CacheTransform.weakRefCleared);
        }
    }
}
