/*
 * Carries one result type and payload to an AssetLoader's callback, so AssetLoader.dispatch can
 * hand the delivery to an executor.
 */
package app.asset;

import java.io.Serializable;

public final class CallbackRunnable implements Runnable {

    public final AssetLoader loader;

    public final int type;

    public final Object data;

    public CallbackRunnable(AssetLoader loader, int type, Serializable data) {
        this.loader = loader;
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        // The cast cannot fail, because the constructor accepts only a Serializable or null.
        loader.callback.onResult(type, (Serializable) data);
    }
}
