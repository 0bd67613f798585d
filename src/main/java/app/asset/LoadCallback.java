/*
 * Receives asset-loading outcomes: onResult gets a type code and payload, and onFailed is called
 * when AssetLoader finds an asset stored compressed.
 */
package app.asset;

import java.io.Serializable;

public interface LoadCallback {

    void onResult(int type, Serializable data);

    void onFailed();
}
