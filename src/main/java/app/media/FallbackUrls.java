package app.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.media.envelope.EnvelopeException;
import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;
import okhttp3.HttpUrl;

public abstract class FallbackUrls {

    /**
     * For primary P and fallbacks [a, b] the result is [P, A, B] with A and B the parsed URLs; an
     * empty list yields just [P]. Four or more fallbacks, a duplicate, a fallback equal to P or,
     * outside local mode, any port other than 443 throws MEDIA_FALLBACK_CONFIG.
     */
    public static ArrayList createFallbackList(HttpUrl list, List list2, boolean z10) {
        try {
            // Size is checked before parsing, so an over-long list fails with the config code even
            // if its entries are invalid.
            if (list2.size() > 3) {
                throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
            }
            // The capacity only presizes the list; each entry is parsed in order, so the first bad
            // string aborts the whole call.
            ArrayList n0 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                n0.add(validateEndpoint((String) it.next(), z10));
            }
            // Outside local mode the primary and every fallback must use port 443.
            if (!z10) {
                if (list.port() != 443) {
                    throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
                }
                for (HttpUrl httpUrl : (ArrayList<HttpUrl>) n0) {
                    if (httpUrl.port() != 443) {
                        throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
                    }
                }
            }
            // distinct uses HttpUrl equality, so any two equal fallbacks shrink it and fail the
            // size comparison; the primary is prepended once, giving a list one longer than n0.
            if (CollectionsKt.distinct(n0).size() == n0.size() && !n0.contains(list)) {
                return new ArrayList<>(CollectionsKt.plus(java.util.Collections.singletonList(list), n0));
            }
            throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same rules as createFallbackList, plus each fallback must differ from httpUrl and, outside
     * local mode, must not share its host, so a fallback on that host but a different port is
     * still rejected.
     */
    public static ArrayList createFallbackListExcluding(HttpUrl list, List list2, HttpUrl httpUrl, boolean z10) {
        try {
            Intrinsics.checkNotNullParameter("configured", list2);
            if (list2.size() > 3) {
                throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
            }
            ArrayList n0 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                n0.add(validateEndpoint((String) it.next(), z10));
            }
            for (HttpUrl httpUrl2 : (ArrayList<HttpUrl>) n0) {
                // Equality with httpUrl is checked in every mode; the host and port tests apply
                // only when z10 is false. With z10 true a null httpUrl matches nothing, while with
                // z10 false the host call on it throws.
                if (Intrinsics.areEqual(httpUrl2, httpUrl)
                        || (!z10 && (Intrinsics.areEqual(httpUrl2.host(), httpUrl.host()) || httpUrl2.port() != 443))) {
                    throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
                }
            }
            // In local mode the primary's port is not checked; otherwise it must be 443. In
            // neither method is the primary itself passed through validateEndpoint.
            if ((z10 || list.port() == 443) && CollectionsKt.distinct(n0).size() == n0.size() && !n0.contains(list)) {
                return new ArrayList<>(CollectionsKt.plus(java.util.Collections.singletonList(list), n0));
            }
            throw new EnvelopeException("MEDIA_FALLBACK_CONFIG");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static HttpUrl validateEndpoint(String str, boolean z10) {
        try {
            if (str != null) {
                HttpUrl httpUrlParse = HttpUrl.Companion.parse(str);
                if (httpUrlParse != null) {
                    if (Intrinsics.areEqual(httpUrlParse.scheme(), "https") && httpUrlParse.username().length() <= 0
                            && httpUrlParse.password().length() <= 0 && Intrinsics.areEqual(httpUrlParse.encodedPath(), "/")
                            && httpUrlParse.query() == null && httpUrlParse.fragment() == null
                            && (!z10 || Intrinsics.areEqual(httpUrlParse.host(), "127.0.0.1"))) {
                        if (z10) {
                            return httpUrlParse;
                        }
                        // Reject localhost, IPv6 literals, numeric hosts and hosts without a domain.
                        if (!Intrinsics.areEqual(httpUrlParse.host(), "localhost") && !(httpUrlParse.host().indexOf(':') >= 0)) {
                            String host = httpUrlParse.host();
                            Pattern pattern = Pattern.compile("[0-9.]+");
                            // The regex must match the whole host, so a host made only of digits
                            // and dots is rejected while one with any letter passes; the dot test
                            // then rejects single-label names.
                            if (!pattern.matcher(host).matches() && (httpUrlParse.host().indexOf('.') >= 0)) {
                                return httpUrlParse;
                            }
                        }
                    }
                    throw new EnvelopeException("MEDIA_ENDPOINT_REJECTED");
                }
            }
            throw new EnvelopeException("MEDIA_ENDPOINT_REQUIRED");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked envelope errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is rethrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
