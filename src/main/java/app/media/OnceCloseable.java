/*
 * Closeable that runs its onClose callback at most once, however many threads call close. The
 * payload is stored but close does not touch it.
 */
package app.media;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceCloseable implements Closeable {
    public final AtomicBoolean closedFlag;
    public final byte[] payload;
    public final kotlin.jvm.functions.Function0 onClose;

    public OnceCloseable(byte[] bytes, kotlin.jvm.functions.Function0 taskRunnable) {
        app.runtime.Intrinsics.checkNotNullParameter("bytes", bytes);
        this.payload = bytes;
        this.onClose = taskRunnable;
        this.closedFlag = new AtomicBoolean();
    }

    @Override
    public final void close() {
        // Only the first caller can flip the flag from false to true, so later or concurrent
        // closes skip the callback.
        if (this.closedFlag.compareAndSet(false, true)) {
            this.onClose.invoke();
        }
    }
}
