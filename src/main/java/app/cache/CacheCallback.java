/*
 * Callback contract pairing a validity query with a change notification.
 */
package app.cache;

public interface CacheCallback {
    boolean isValid();
    void notifyChanged();
}
