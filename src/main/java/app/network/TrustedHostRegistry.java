package app.network;

import E0.C_2;

import K1.n_2;
import K1.o_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ui.products.k_2;
import app.ui.products.m_2;
import app.ui.products.s_2;
import app.ui.products.u_2;
import app.ui.products.z_2;

public final class TrustedHostRegistry {
    public static final TrustedHostRegistry instance = new TrustedHostRegistry();
    /**
     * Interceptors read these volatile fields without locking; writers are synchronized and
     * replace the whole collection.
     */
    public static volatile Set trustedHosts = u_2.b;
    public static volatile List trustedPaths = s_2.b;

    public final synchronized void refreshFromRemote(List values) {
        app.runtime.Intrinsics.checkNotNullParameter("values", values);
        UrlSanitizer sanitizer = UrlSanitizer.instance;
        ArrayList sanitized = new ArrayList();
        // Entries that fail sanitizeUrl are dropped silently; a non-String entry throws
        // ClassCastException.
        for (Object value : values) {
            String normalized = sanitizer.sanitizeUrl((String) value);
            if (normalized != null) {
                sanitized.add(normalized);
            }
        }
        Set set = k_2.d0(sanitized);
        // An empty or all-invalid remote list keeps the current trusted set instead of clearing
        // it.
        if (set.isEmpty()) {
            return;
        }
        // The built-in origins are added only once the remote list yields a trusted origin
        n_2 asJsonArray = C_2.X("[\"https://origin-one.example/\",\"https://origin-two.example/\"]").c();
        ArrayList fallback = new ArrayList<>();
        for (o_2 element : (ArrayList<o_2>) asJsonArray.b) {
            UrlSanitizer urlSanitizer = UrlSanitizer.instance;
            String asString = element.g();
            app.runtime.Intrinsics.checkNotNullExpressionValue("getAsString(...)", asString);
            String normalized = urlSanitizer.sanitizeUrl(asString);
            if (normalized != null) {
                fallback.add(normalized);
            }
        }
        trustedHosts = z_2.s(set, fallback);
    }

    public final synchronized void overridePaths(List list) {
        app.runtime.Intrinsics.checkNotNullParameter("values", list);
        ArrayList arrayList = new ArrayList(m_2.D(list));
        for (Object obj : list) {
            // One invalid entry throws before any assignment, leaving trustedPaths unchanged.
            String normalizeOrigin = UrlSanitizer.instance.normalizeOrigin((String) obj, true);
            if (normalizeOrigin == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            arrayList.add(normalizeOrigin);
        }
        List paths = k_2.J(arrayList);
        int size = paths.size();
        // The resulting list must hold 1 to 4 entries; otherwise it throws and the old list stays.
        if (1 > size || size >= 5) {
            throw new IllegalStateException("Check failed.".toString());
        }
        trustedPaths = paths;
    }
}
