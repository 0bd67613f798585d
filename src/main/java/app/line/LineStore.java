/*
 * Persists the API line pool in SharedPreferences: line_pool and signed_pool_policy hold the same
 * JSON array of URLs, line_index the active position and line_pool_expires_at an expiry in epoch
 * seconds. loadPool serves the cached pool only while that expiry lies ahead and CompatUtils
 * accepts it; otherwise it stores the normalized defaults with a ten-minute expiry. loadState and
 * selectPool turn a pool into a LineState, clamping or choosing the index and writing it back.
 */
package app.line;

import app.runtime.Intrinsics;

import android.content.SharedPreferences;
import android.util.Log;

import app.font.CompatUtils;
import app.network.UrlSanitizer;
import app.startup.LinePoolDefaults;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class LineStore {

    public final SharedPreferences prefs;
    /**
     * Fallback pool supplied by the caller; loadPool normalizes and stores it whenever the cached
     * pool cannot be used.
     */
    public final List defaultPool;

    public LineStore(SharedPreferences sharedPreferences, List list) {
        this.prefs = sharedPreferences;
        this.defaultPool = list;
    }

    /**
     * Epoch seconds ten minutes ahead; at 1,000,000 s it yields 1,000,600.
     */
    public static long defaultExpiresAt() {
        return (System.currentTimeMillis() / 1000) + 600;
    }

    /**
     * Null or blank text gives an empty list; non-blank elements keep their order, blank ones are
     * dropped, and optString turns non-string elements into text.
     */
    public static List parsePool(String json) {
        List emptyList = CollectionsKt.emptyList();
        if (json != null && !StringsKt.isBlank(json)) {
            try {
                JSONArray array = new JSONArray(json);
                List listBuffer = CollectionsKt.createListBuilder();
                int length = array.length();
                for (int index = 0; index < length; index++) {
                    String entry = array.optString(index);
                    if (entry != null && !StringsKt.isBlank(entry)) {
                        listBuffer.add(entry);
                    }
                }
                return CollectionsKt.build(listBuffer);
            } catch (Throwable ignored) {
                // malformed pool: fall back to the empty list
            }
        }
        return emptyList;
    }

    /**
     * Trims each entry, drops null or blank ones, passes the rest through
     * UrlSanitizer.normalizeBaseUrl and removes duplicates produced by normalization, keeping
     * first-seen order.
     */
    public static List normalizePool(List list) {
        AbstractCollection linkedHashSet = new LinkedHashSet();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            String url = str != null ? StringsKt.trim(str).toString() : null;
            if (url == null) {
                url = "";
            }
            if (!StringsKt.isBlank(url)) {
                url = UrlSanitizer.normalizeBaseUrl(url);
            } else {
                url = null;
            }
            if (url != null) {
                linkedHashSet.add(url);
            }
        }
        // With nothing left, the shared LinePoolDefaults.defaultLinePool is returned, not this
        // store's defaultPool.
        if (linkedHashSet.isEmpty()) {
            return LinePoolDefaults.defaultLinePool;
        }
        return CollectionsKt.toList(linkedHashSet);
    }

    public final void saveExpiresAt(long expiresAt) {
        long defaultExpiresAt;
        // An expiry at or before the current second becomes now + 600 s, so a stored pool never
        // starts out already expired.
        if (expiresAt <= System.currentTimeMillis() / 1000) {
            defaultExpiresAt = defaultExpiresAt();
        } else {
            defaultExpiresAt = expiresAt;
        }
        this.prefs.edit().putLong("line_pool_expires_at", defaultExpiresAt).apply();
    }

    public final void savePool(List list) {
        JSONArray array = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            array.put((String) it.next());
        }
        String json = array.toString();
        Intrinsics.checkNotNullExpressionValue("toString(...)", json);
        // Both keys get the identical string; loadPool compares them to tell whether line_pool
        // still matches the policy copy.
        this.prefs.edit().putString("line_pool", json).putString("signed_pool_policy", json).apply();
    }

    /**
     * A missing or non-positive value yields a fresh default on each call without being written
     * back.
     */
    public final long getExpiresAt() {
        long expiresAt = this.prefs.getLong("line_pool_expires_at", 0);
        if (expiresAt <= 0) {
            return defaultExpiresAt();
        }
        return expiresAt;
    }

    public final LineState loadState() {
        List loadPool = loadPool();
        SharedPreferences sharedPreferences = this.prefs;
        int storedIndex = sharedPreferences.getInt("line_index", 0);
        // Example: stored index 5 with a three-line pool clamps to 2, which is then persisted.
        int coerceIn = RangesKt.coerceIn(storedIndex, 0, CollectionsKt.getLastIndex(loadPool));
        if (coerceIn != storedIndex) {
            sharedPreferences.edit().putInt("line_index", coerceIn).apply();
        }
        return new LineState(loadPool, coerceIn, (String) loadPool.get(coerceIn), getExpiresAt());
    }

    public final List loadPool() {
        SharedPreferences sharedPreferences = this.prefs;
        boolean contains = sharedPreferences.contains("line_pool_expires_at");
        List defaults = this.defaultPool;
        if (contains && sharedPreferences.getLong("line_pool_expires_at", 0) > (System.currentTimeMillis() / 1000)) {
            String string = sharedPreferences.getString("line_pool", null);
            List parsePool = parsePool(string);
            // An empty parse falls through to the defaults without clearing any key or resetting
            // the index.
            if (!parsePool.isEmpty()) {
                // A flagged pool has both JSON keys removed and the index reset to 0, then falls
                // through to the defaults below.
                if (CompatUtils.containsTrackedUrl(parsePool) || CompatUtils.containsKnownHost(parsePool, Intrinsics.areEqual(string, sharedPreferences.getString("signed_pool_policy", null)))) {
                    Log.w("LineRepository", "cached api pool contains deprecated host, clearing");
                    sharedPreferences.edit().remove("line_pool").remove("signed_pool_policy").putInt("line_index", 0).apply();
                } else {
                    List list = normalizePool(parsePool);
                    // Writes back only when normalization changed the list, keeping both JSON
                    // copies in step.
                    if (!Intrinsics.areEqual(list, parsePool)) {
                        savePool(list);
                    }
                    return list;
                }
            }
        } else {
            // Expired or missing expiry: the check only decides the log line, the keys are cleared
            // either way.
            if (CompatUtils.containsTrackedUrl(parsePool(sharedPreferences.getString("line_pool", null)))) {
                Log.w("LineRepository", "cached api pool contains deprecated host, clearing");
            }
            sharedPreferences.edit().remove("line_pool").remove("signed_pool_policy").putInt("line_index", 0).apply();
        }
        // Every path that does not return a cached pool ends here, so the defaults are saved with
        // a new ten-minute expiry.
        List normalizePool = normalizePool(defaults);
        savePool(normalizePool);
        saveExpiresAt(defaultExpiresAt());
        return normalizePool;
    }

    /**
     * Normalizes the candidates, picks the index, then saves pool, index and expiry before
     * building the state.
     */
    public final LineState selectPool(List list, String currentBaseUrl, Integer preferredIndex, Long expiresAt) {
        int intValue;
        boolean inRange;
        Intrinsics.checkNotNullParameter("candidates", list);
        List normalizePool = normalizePool(list);
        String normalizedCurrent = currentBaseUrl != null ? StringsKt.trim(currentBaseUrl).toString() : null;
        if (normalizedCurrent == null) {
            normalizedCurrent = "";
        }
        if (StringsKt.isBlank(normalizedCurrent)) {
            normalizedCurrent = null;
        } else {
            normalizedCurrent = UrlSanitizer.normalizeBaseUrl(normalizedCurrent);
        }
        if (preferredIndex != null) {
            Intrinsics.checkNotNullParameter("<this>", normalizePool);
            int index = preferredIndex;
            inRange = index >= 0 && index < normalizePool.size();
        } else {
            inRange = false;
        }
        // Order of choice: an in-range preferredIndex, then the position of the normalized current
        // URL (0 if absent), else 0. Example: pool [A, B, C], preferredIndex 5, current B gives
        // index 1.
        if (inRange) {
            intValue = preferredIndex.intValue();
        } else if (normalizedCurrent != null) {
            int indexOf = normalizePool.indexOf(normalizedCurrent);
            if (indexOf < 0) {
                indexOf = 0;
            }
            intValue = indexOf;
        } else {
            intValue = 0;
        }
        savePool(normalizePool);
        this.prefs.edit().putInt("line_index", intValue).apply();
        // A null expiry becomes the default, and saveExpiresAt replaces a past one.
        saveExpiresAt(expiresAt != null ? expiresAt.longValue() : defaultExpiresAt());
        // The expiry is read back so the state carries any value saveExpiresAt substituted.
        return new LineState(normalizePool, intValue, (String) normalizePool.get(intValue), getExpiresAt());
    }
}
