package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CiphertextOriginInterceptor implements Interceptor {
    public static final CiphertextOriginInterceptor instance = new CiphertextOriginInterceptor();

    // Allows only plain GETs of an encrypted upload blob from a trusted upload origin
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        app.runtime.Intrinsics.checkNotNullParameter("chain", chain);
        Request request = chain.request();
        HttpUrl url = request.url();
        UrlSanitizer sanitizer = UrlSanitizer.instance;
        String scheme = url.scheme();
        String host = url.host();
        String port = url.port() == 443 ? "" : ":" + url.port();
        String normalized = sanitizer.normalizeOrigin(scheme + "://" + host + port, false);
        boolean allowed = false;
        // The path must match the whole pattern, e.g. "/upload/android-encrypted/v1/" plus 64
        // lower-case hex digits plus ".bin"; upper-case hex, a different version segment or any
        // query string fails.
        if (url.isHttps() && url.username().length() <= 0 && url.password().length() <= 0 && normalized != null && TrustedHostRegistry.trustedPaths.contains(normalized) && app.runtime.Intrinsics.areEqual(chain.request().method(), "GET") && url.query() == null && UrlSanitizer.ENCODED_CIPHERTEXT_PATH.matcher(url.encodedPath()).matches()) {
            allowed = true;
        }
        if (allowed) {
            return chain.proceed(chain.request());
        }
        throw new IOException("UNTRUSTED_CIPHERTEXT_ORIGIN");
    }
}
