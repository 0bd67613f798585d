package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TrustedOriginInterceptor implements Interceptor {
    public static final TrustedOriginInterceptor instance = new TrustedOriginInterceptor();

    // Lets a request through only if it goes over HTTPS, without credentials, to a trusted API origin
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        app.runtime.Intrinsics.checkNotNullParameter("chain", chain);
        Request request = chain.request();
        HttpUrl url = request.url();
        UrlSanitizer sanitizer = UrlSanitizer.instance;
        String scheme = url.scheme();
        String host = url.host();
        String port = url.port() == 443 ? "" : ":" + url.port();
        String sanitized = sanitizer.sanitizeUrl(scheme + "://" + host + port);
        if (url.isHttps() && url.username().length() <= 0 && url.password().length() <= 0 && sanitized != null) {
            // The match is exact, so a subdomain of a trusted host is not accepted unless it is
            // listed itself.
            if (TrustedHostRegistry.trustedHosts.contains(sanitized)) {
                return chain.proceed(chain.request());
            }
        }
        throw new IOException("UNTRUSTED_API_ORIGIN");
    }
}
