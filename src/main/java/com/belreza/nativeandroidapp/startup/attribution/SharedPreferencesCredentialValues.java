/*
 * Adapts a SharedPreferences file to CredentialValues. commit applies a batch of changes through
 * one editor and writes them with a synchronous commit. snapshot returns a copy of every stored
 * entry.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.collections.MapsKt;

import app.runtime.Intrinsics;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;


public final class SharedPreferencesCredentialValues implements CredentialValues {

    private final SharedPreferences preferences;

    public SharedPreferencesCredentialValues(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter("preferences", sharedPreferences);
        this.preferences = sharedPreferences;
    }

    // A null value removes the key; only String, Long and Integer values are supported.
    @Override
    public boolean commit(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter("changes", map);
        // One editor serves the whole map, so the single commit at the end writes the batch
        // together.
        SharedPreferences.Editor editor = this.preferences.edit();
        Iterator<? extends Map.Entry<String, ? extends Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ? extends Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(key, ((Number) value).longValue());
            } else {
                if (!(value instanceof Integer)) {
                    // This throws before editor.commit runs, so a map holding, say, a Double
                    // writes none of its entries.
                    throw new IllegalStateException("Unsupported credential storage type".toString());
                }
                editor.putInt(key, ((Number) value).intValue());
            }
        }
        // Returns the boolean from commit, which is false when the write to storage fails.
        return editor.commit();
    }

    @Override
    public Map<String, Object> snapshot() {
        Map<String, ?> all = this.preferences.getAll();
        Intrinsics.checkNotNullExpressionValue("getAll(...)", all);
        // Copies getAll into a new read-only map, so callers do not hold the map the preferences
        // returned.
        Map<String, Object> mutableMap = MapsKt.toMap(all);
        return mutableMap;
    }
}
