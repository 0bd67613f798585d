/*
 * Process-wide registry of the origins the network interceptors accept. trustedHosts, read by
 * TrustedOriginInterceptor, comes from refreshFromRemote, and trustedPaths, read by
 * CiphertextOriginInterceptor, from overridePaths. The writers are synchronized and replace each
 * volatile field with a new collection in one assignment, so readers check membership without
 * locking and always see a complete snapshot. trustedPaths stays empty until overridePaths
 * succeeds.
 */
package app.network;

import app.startup.LinePoolDefaults;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class TrustedHostRegistry {
    public static final TrustedHostRegistry instance = new TrustedHostRegistry();
    public static volatile Set trustedHosts = SetsKt.emptySet();
    public static volatile List trustedPaths = CollectionsKt.emptyList();

    // The built-in lines are trusted from the start, so the first bootstrap can reach them.
    static {
        // This runs after the field initializers above, so the set it assigns is not reset to the
        // empty set.
        instance.refreshFromRemote(LinePoolDefaults.defaultLinePool);
    }

    public final synchronized void refreshFromRemote(List values) {
        app.runtime.Intrinsics.checkNotNullParameter("values", values);
        UrlSanitizer sanitizer = UrlSanitizer.instance;
        ArrayList sanitized = new ArrayList();
        for (Object value : values) {
            String normalized = sanitizer.sanitizeUrl((String) value);
            if (normalized != null) {
                sanitized.add(normalized);
            }
        }
        Set set = CollectionsKt.toSet(sanitized);
        if (set.isEmpty()) {
            return;
        }
        // The built-in origins are added only once the remote list yields a trusted origin
        JsonArray asJsonArray = JsonParser.parseString("[\"https://origin-one.example/\",\"https://origin-two.example/\"]").getAsJsonArray();
        ArrayList fallback = new ArrayList<>();
        for (JsonElement element : asJsonArray) {
            UrlSanitizer urlSanitizer = UrlSanitizer.instance;
            String asString = element.getAsString();
            app.runtime.Intrinsics.checkNotNullExpressionValue("getAsString(...)", asString);
            String normalized = urlSanitizer.sanitizeUrl(asString);
            if (normalized != null) {
                fallback.add(normalized);
            }
        }
        // The new set is the surviving origins plus the built-in ones; duplicates collapse because
        // the result is a set.
        trustedHosts = SetsKt.plus(set, (Iterable) fallback);
    }

    /**
     * Every value must be an https origin with path "/upload" or "/upload/", or the call throws.
     * After de-duplication there must be 1 to 4 origins, so an empty list or five distinct origins
     * throws. Either failure leaves trustedPaths unchanged, because it is assigned last.
     */
    public final synchronized void overridePaths(List list) {
        app.runtime.Intrinsics.checkNotNullParameter("values", list);
        ArrayList arrayList = new ArrayList(list.size());
        for (Object obj : list) {
            String normalizeOrigin = UrlSanitizer.instance.normalizeOrigin((String) obj, true);
            if (normalizeOrigin == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            arrayList.add(normalizeOrigin);
        }
        List paths = CollectionsKt.distinct(arrayList);
        int size = paths.size();
        if (1 > size || size >= 5) {
            throw new IllegalStateException("Check failed.".toString());
        }
        trustedPaths = paths;
    }
}
