/*
 * Builds Retrofit instances that share one Gson converter and one OkHttpClient. The client is
 * created by ClientFactory the first time createRetrofit reads clientLazy, and later calls reuse
 * it. Each base URL must pass UrlSanitizer's base URL check before any Retrofit is built.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceFactory {

    public static final String TAG = "ApiServiceFactory";
    public final Gson gson = new GsonBuilder().create();
    public final LoggingInterceptor interceptor;
    public final Lazy clientLazy;

    public ApiServiceFactory() {
        // The interceptor is kept in a field so that ClientFactory can install this same instance
        // in the client.
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        this.interceptor = loggingInterceptor;
        ClientFactory clientFactory = new ClientFactory(this);
        this.clientLazy = LazyKt.lazy(clientFactory);
    }

    public final Retrofit createRetrofit(String baseUrl) {
        String candidate = null;
        if (baseUrl != null) {
            candidate = StringsKt.trim(baseUrl).toString();
        }
        // A null or whitespace-only input becomes blank and goes straight to the exception below.
        String raw = candidate != null ? candidate : "";
        String normalized = StringsKt.isBlank(raw) ? null : UrlSanitizer.instance.normalizeBaseUrl(raw);
        if (normalized == null) {
            throw new IllegalArgumentException("BaseUrl 必须为合法 http/https URL");
        }
        Retrofit hold = new Retrofit.Builder()
                .baseUrl(normalized)
                .addConverterFactory(GsonConverterFactory.create(this.gson))
                .client((OkHttpClient) this.clientLazy.getValue())
                .build();
        app.runtime.Intrinsics.checkNotNullExpressionValue("build(...)", hold);
        return hold;
    }
}
