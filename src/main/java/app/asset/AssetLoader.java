/*
 * Holds what is needed to load one asset: a key, a cache file, an executor and callback for
 * reporting results, and a signature byte array chosen by API level. openStream opens the asset
 * through its file descriptor and reports failure when the asset is stored compressed. dispatch
 * wraps a result in a CallbackRunnable and hands it to the executor, so the executor decides which
 * thread the callback runs on.
 */
package app.asset;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {

    public final Executor executor;

    public final LoadCallback callback;

    public final String key;

    public final File cacheFile;

    public final byte[] signature;

    public CacheEntry[] entries;

    public byte[] buffer;

    public boolean closed = false;

    public AssetLoader(
            AssetManager assetManager,
            Executor executor,
            LoadCallback callback,
            String key,
            File cacheFile) {
        this.executor = executor;
        this.callback = callback;
        this.key = key;
        this.cacheFile = cacheFile;
        // Picks the signature for the running API level; stays null when the level is not covered.
        int apiLevel = Build.VERSION.SDK_INT;
        byte[] selected = null;
        // For example, API 29 selects API_28, and API 33 selects API_31; any level below 24 or
        // above 34 leaves the signature null.
        if (apiLevel <= 34) {
            switch (apiLevel) {
                case 24:
                case 25:
                    selected = SignatureTable.API_24;
                    break;
                case 26:
                    selected = SignatureTable.API_26;
                    break;
                case 27:
                    selected = SignatureTable.API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    selected = SignatureTable.API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    selected = SignatureTable.API_31;
                    break;
                default:
                    break;
            }
        }
        this.signature = selected;
    }

    /**
     * openFd works only for assets stored uncompressed in the package, so a compressed asset
     * throws FileNotFoundException. Any FileNotFoundException returns null, but onFailed is called
     * only when the message mentions "compressed"; other IOExceptions propagate to the caller.
     */
    public final FileInputStream openStream(AssetManager assetManager, String key) throws IOException {
        FileInputStream stream = null;
        try {
            stream = assetManager.openFd(key).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            boolean isCompressed = message != null && message.contains("compressed");
            if (isCompressed) {
                callback.onFailed();
            }
        }
        return stream;
    }

    /**
     * The callback runs on whatever thread the executor chooses, which may be the calling thread.
     */
    public final void dispatch(int type, Serializable data) {
        CallbackRunnable task = new CallbackRunnable(this, type, data);
        executor.execute(task);
    }
}
