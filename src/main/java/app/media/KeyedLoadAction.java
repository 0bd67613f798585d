package app.media;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Deferred call to ControlChannel.decrypt with the stored key and loader; nothing runs until
 * invoke.
 */
public final class KeyedLoadAction extends Lambda implements Function0 {
    public final String key;
    public final PendingControlRequest loader;

    public final StartupControlChannel channel;

    public KeyedLoadAction(StartupControlChannel startupControlChannel, String str, PendingControlRequest pendingControlRequest) {
        super(0);
        this.channel = startupControlChannel;
        this.key = str;
        this.loader = pendingControlRequest;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        return ControlChannel.decrypt(this.key, this.loader);
    }
}
