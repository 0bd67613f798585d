/*
 * Builds the two-entry list of base URLs once, when the class loads; StartupInitializer passes it
 * to LineStore as the default line pool.
 */
package app.startup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LinePoolDefaults {
    public static final List<String> defaultLinePool;

    // First built-in line, then the second one (or the first again when only one exists).
    static {
        // The same JSON array literal is parsed again for each pick, and each element is read with
        // getAsString.
        JsonArray asJsonArray = JsonParser.parseString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
        ArrayList urls = new ArrayList(asJsonArray.size());
        Iterator iterator = asJsonArray.iterator();
        while (iterator.hasNext()) {
            urls.add(((JsonElement) iterator.next()).getAsString());
        }
        // first throws on an empty array, which would make class loading fail.
        String primary = (String) CollectionsKt.first(urls);
        JsonArray backupJson = JsonParser.parseString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
        ArrayList backupUrls = new ArrayList(backupJson.size());
        Iterator backupIterator = backupJson.iterator();
        while (backupIterator.hasNext()) {
            backupUrls.add(((JsonElement) backupIterator.next()).getAsString());
        }
        Object backup;
        // With two or more entries the backup is index 1; with a single entry the pool becomes
        // that URL twice.
        if (backupUrls.size() > 1) {
            backup = backupUrls.get(1);
        } else {
            JsonArray fallbackJson = JsonParser.parseString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
            ArrayList fallbackUrls = new ArrayList(fallbackJson.size());
            Iterator fallbackIterator = fallbackJson.iterator();
            while (fallbackIterator.hasNext()) {
                fallbackUrls.add(((JsonElement) fallbackIterator.next()).getAsString());
            }
            backup = (String) CollectionsKt.first(fallbackUrls);
        }
        // The pool always holds two entries, which can be the same URL.
        defaultLinePool = CollectionsKt.listOf(primary, (String) backup);
    }
}
