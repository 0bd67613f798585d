package app.network;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class UrlSanitizer {
    private static final Set ALLOWED_PATHS_ORIGIN = SetsKt.setOf(new String[]{"", "/"});
    private static final Set ALLOWED_PATHS_UPLOAD = SetsKt.setOf(new String[]{"/upload", "/upload/"});
    /**
     * matches() must cover the whole encoded path, so nothing may come before or after the file
     * name.
     */
    public static final Pattern ENCODED_CIPHERTEXT_PATH = Pattern.compile("/upload/android-encrypted/v1/[a-f0-9]{64}\\.bin");
    public static final String INVALID_URL = "invalid-url";
    public static final UrlSanitizer instance = new UrlSanitizer();
    // Origins on these hosts are never trusted
    public static final Set knownHosts = SetsKt.setOf(new String[]{"blocked-one.example", "blocked-two.example"});
    private static final Set ALLOWED_HTTPS_PORTS = SetsKt.setOf(new Integer[]{-1, 443});

    // Accepts an https origin whose path is empty, "/", "/api" or "/api/", without query or fragment
    public static String normalizeBaseUrl(String raw) {
        app.runtime.Intrinsics.checkNotNullParameter("raw", raw);
        Object parsed;
        try {
            parsed = new URI(raw);
        } catch (Throwable throwable) {
            parsed = ResultKt.createFailure(throwable);
        }
        // A URISyntaxException or any other throwable from parsing becomes null here.
        URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);
        if (uri == null) {
            return null;
        }
        String rawPath = uri.getRawPath();
        // getRawPath is null for an opaque URI such as "mailto:x", which is rejected below.
        if (rawPath != null) {
            String stripped;
            switch (rawPath) {
                case "":
                case "/":
                    // The "/api" suffix is removed before the origin check, because
                    // normalizeOrigin accepts only an empty or "/" path when isUpload is false.
                    stripped = raw;
                    break;
                case "/api/":
                    stripped = StringsKt.removeSuffix(raw, "/api/");
                    break;
                case "/api":
                    stripped = StringsKt.removeSuffix(raw, "/api");
                    break;
                default:
                    return null;
            }
            if (normalizeOrigin(stripped, false) != null && uri.getRawQuery() == null) {
                return uri.getRawFragment() == null ? StringsKt.trimEnd(raw, '/') + "/" : null;
            }
            return null;
        }
        return null;
    }

    // Returns "https://" plus the lower-case host for a bare https origin on a valid domain name;
    // isUpload allows the /upload path instead of the root
    public static String normalizeOrigin(String raw, boolean isUpload) {
        Object parsed;
        app.runtime.Intrinsics.checkNotNullParameter("raw", raw);
        // Comparing with a trimmed copy rejects any leading or trailing whitespace.
        if (raw.equals(StringsKt.trim(raw).toString())) {
            try {
                parsed = new URI(raw);
            } catch (Throwable throwable) {
                parsed = ResultKt.createFailure(throwable);
            }
            URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);
            if (uri != null) {
                String host = uri.getHost();
                // Locale.ROOT makes the lower-casing the same on every device locale.
                String hostLower = host != null ? host.toLowerCase(Locale.ROOT) : null;
                if (hostLower == null) {
                    hostLower = "";
                }
                // The scheme must be exactly "https" in lower case; user info, a port other than
                // 443, a query or a fragment all give null.
                if (app.runtime.Intrinsics.areEqual(uri.getScheme(), "https") && hostLower.length() != 0 && uri.getRawUserInfo() == null && ALLOWED_HTTPS_PORTS.contains(uri.getPort()) && uri.getRawQuery() == null && uri.getRawFragment() == null) {
                    // The host needs at least one dot and must end in a label of 2 to 63 letters,
                    // so "localhost" and "a.example1" fail.
                    Pattern compile = Pattern.compile("[a-z0-9](?:[a-z0-9.-]*[a-z0-9])?\\.[a-z]{2,63}");
                    app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", compile);
                    if (compile.matcher(hostLower).matches()) {
                        // The pattern alone still lets through hosts such as "a..b.example" or
                        // "a-.b.example"; splitting on dots then rejects any empty label or one
                        // that starts or ends with a hyphen.
                        List<String>  tlds = StringsKt.split(hostLower, new char[]{'.'}, false, 0);
                        boolean invalidLabel = false;
                        if (!tlds.isEmpty()) {
                            for (String tld : tlds) {
                                if (tld.length() == 0 || StringsKt.startsWith(tld, '-', false) || StringsKt.endsWith(tld, '-', false)) {
                                    invalidLabel = true;
                                    break;
                                }
                            }
                        }
                        if (!invalidLabel) {
                            Pattern compile2 = Pattern.compile("[0-9.]+");
                            app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", compile2);
                            if (!compile2.matcher(hostLower).matches()) {
                                Set allowedPaths = isUpload ? ALLOWED_PATHS_UPLOAD : ALLOWED_PATHS_ORIGIN;
                                String path = uri.getRawPath();
                                if (path == null) {
                                    path = "";
                                }
                                // The two path sets do not overlap, so an upload origin cannot
                                // pass as a plain origin and the other way round.
                                if (allowedPaths.contains(path)) {
                                    return "https://" + hostLower;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // Normalized origin of a base URL, unless its host is one of the blocked hosts
    public final String sanitizeUrl(String raw) {
        try {
            app.runtime.Intrinsics.checkNotNullParameter("raw", raw);
            // The base URL check comes first, so only inputs with an empty, "/" or "/api" path can
            // get this far.
            String baseUrl = normalizeBaseUrl(raw);
            if (baseUrl == null) {
                return null;
            }
            URI uri = new URI(baseUrl);
            String normalizedOrigin = normalizeOrigin(uri.getScheme() + "://" + uri.getRawAuthority(), false);
            if (normalizedOrigin == null) {
                return null;
            }
            return knownHosts.contains(new URI(normalizedOrigin).getHost()) ? null : normalizedOrigin;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // checked exception passes through unchanged and undeclared; "throw rethrow(...)" at the
        // call site lets the method end without a return value.
        throw (T) thrown;
    }
}
