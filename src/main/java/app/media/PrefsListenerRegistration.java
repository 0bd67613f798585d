/*
 * Closeable handle for one SigningChangeListener watching two SharedPreferences files. close
 * unregisters that same listener from both files, and after that neither file notifies it.
 */
package app.media;

import android.content.SharedPreferences;

import java.io.Closeable;

public final class PrefsListenerRegistration implements Closeable {
    public final SharedPreferences prefs;
    public final SharedPreferences.OnSharedPreferenceChangeListener listener;
    public final SharedPreferences otherPrefs;

    public PrefsListenerRegistration(SharedPreferences sharedPreferences, SigningChangeListener signingChangeListener, SharedPreferences sharedPreferences2) {
        this.prefs = sharedPreferences;
        this.listener = signingChangeListener;
        this.otherPrefs = sharedPreferences2;
    }

    @Override
    public final void close() {
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = this.listener;
        app.runtime.Intrinsics.checkNotNullParameter("$listener", onSharedPreferenceChangeListener);
        // Each SharedPreferences instance keeps its own listener set, so the listener has to be
        // removed from both files separately.
        this.prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        this.otherPrefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
