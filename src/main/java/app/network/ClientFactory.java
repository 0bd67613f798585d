/*
 * Lazy builder for the single OkHttpClient of an ApiServiceFactory, run through that factory's
 * clientLazy. It reads the factory's logging interceptor when it runs, not when it is constructed.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ClientFactory extends Lambda implements Function0 {
    public final ApiServiceFactory factory;

    public ClientFactory(ApiServiceFactory apiServiceFactory) {
        super(0);
        this.factory = apiServiceFactory;
    }

    // The origin check runs before the logging interceptor; redirects are never followed
    @Override
    public final Object invoke() {
        // Application interceptors run in the order they are added, so a request the origin check
        // throws on never reaches the logging interceptor. Without redirects, a 3xx reply is
        // returned as is and is logged as unsuccessful. Connect, read and write each time out
        // after 15 seconds.
        return new OkHttpClient.Builder().addInterceptor(TrustedOriginInterceptor.instance).followRedirects(false).followSslRedirects(false).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(this.factory.interceptor).build();
    }
}
