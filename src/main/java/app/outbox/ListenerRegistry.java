package app.outbox;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * Weakly held listeners, changed only under lock; referenceFactory wraps a listener. A dispatch to
 * the main thread is pending while dispatchPending is set.
 */
public final class ListenerRegistry {
    public final Object lock = new Object();
    public final ArrayList references = new ArrayList();
    public final Function1 referenceFactory;
    public final AtomicBoolean dispatchPending = new AtomicBoolean();

    public ListenerRegistry(Function1 referenceFactory) {
        this.referenceFactory = referenceFactory;
    }
}
