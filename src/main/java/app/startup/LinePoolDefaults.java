package app.startup;

import app.font.CompatUtils;

import json.JsonArray;
import json.JsonElement;

import app.ui.products.ArrayUtils;
import app.ui.products.CollectionsKt;
import app.ui.products.CollectionsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LinePoolDefaults {
    public static final List defaultLinePool;

    // First built-in line, then the second one (or the first again when only one exists).
    static {
        // Each parse reads the same two-entry list, so primary is the first line and backup the
        // second.
        JsonArray asJsonArray = CompatUtils.parseJsonString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
        ArrayList urls = new ArrayList(CollectionsUtils.sizeOf(asJsonArray));
        Iterator iterator = asJsonArray.elements.iterator();
        while (iterator.hasNext()) {
            urls.add(((JsonElement) iterator.next()).getAsString());
        }
        String primary = (String) CollectionsKt.first(urls);
        JsonArray backupJson = CompatUtils.parseJsonString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
        ArrayList backupUrls = new ArrayList(CollectionsUtils.sizeOf(backupJson));
        Iterator backupIterator = backupJson.elements.iterator();
        while (backupIterator.hasNext()) {
            backupUrls.add(((JsonElement) backupIterator.next()).getAsString());
        }
        Object backup;
        // With a single entry the pool repeats it, so defaultLinePool always holds exactly two
        // elements.
        if (backupUrls.size() > 1) {
            backup = backupUrls.get(1);
        } else {
            JsonArray fallbackJson = CompatUtils.parseJsonString("[\"https://line-a.example/\",\"https://line-b.example/\"]").getAsJsonArray();
            ArrayList fallbackUrls = new ArrayList(CollectionsUtils.sizeOf(fallbackJson));
            Iterator fallbackIterator = fallbackJson.elements.iterator();
            while (fallbackIterator.hasNext()) {
                fallbackUrls.add(((JsonElement) fallbackIterator.next()).getAsString());
            }
            backup = (String) CollectionsKt.first(fallbackUrls);
        }
        defaultLinePool = ArrayUtils.asList(primary, (String) backup);
    }
}
