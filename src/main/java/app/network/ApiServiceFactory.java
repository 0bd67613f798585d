package app.network;

import K1.l_2;
import K1.m_2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceFactory {

    public static final String TAG = "ApiServiceFactory";
    public final l_2 gson = new m_2().a();
    public final LoggingInterceptor interceptor;
    public final t2.i clientLazy;

    public ApiServiceFactory() {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        this.interceptor = loggingInterceptor;
        ClientFactory clientFactory = new ClientFactory(this);
        // The OkHttpClient comes from ClientFactory.invoke and is shared by every Retrofit
        // instance built here.
        this.clientLazy = new t2.i(clientFactory);
    }

    public final Retrofit createRetrofit(String baseUrl) {
        String candidate = null;
        if (baseUrl != null) {
            candidate = Q2.e.a1(baseUrl).toString();
        }
        // A null base URL becomes the empty string before validation.
        String raw = candidate != null ? candidate : "";
        // Any URL that normalizeBaseUrl rejects makes this method throw IllegalArgumentException
        // instead of building Retrofit.
        String normalized = Q2.e.G0(raw) ? null : UrlSanitizer.instance.normalizeBaseUrl(raw);
        if (normalized == null) {
            throw new IllegalArgumentException("BaseUrl 必须为合法 http/https URL");
        }
        // Retrofit gets the normalized URL, never the caller's raw string.
        Retrofit hold = new Retrofit.Builder()
                .baseUrl(normalized)
                .addConverterFactory(GsonConverterFactory.create(this.gson))
                .client((OkHttpClient) this.clientLazy.getValue())
                .build();
        app.runtime.Intrinsics.checkNotNullExpressionValue("build(...)", hold);
        return hold;
    }
}
