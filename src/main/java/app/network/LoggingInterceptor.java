/*
 * Application interceptor that passes each request on unchanged and logs failures under
 * ApiServiceFactory's tag. A reply outside 200–299 gives a warning with its status code, and a
 * throwable gives an error with its class name, after which the throwable is thrown again. The URL
 * is replaced by a marker that only says whether java.net.URI can parse it.
 */
package app.network;

import android.util.Log;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.Result;
import kotlin.ResultKt;

public final class LoggingInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        app.runtime.Intrinsics.checkNotNullParameter("chain", chain);
        Request request = chain.request();
        try {
            Response proceeded = chain.proceed(request);
            // isSuccessful covers codes 200 to 299, so for example a 304 or 404 is logged but
            // still returned to the caller.
            if (!proceeded.isSuccessful()) {
                String rawUrl = request.url().toString();
                app.runtime.Intrinsics.checkNotNullParameter("raw", rawUrl);
                Object parsedUri;
                try {
                    parsedUri = new URI(rawUrl);
                } catch (Throwable throwable) {
                    // A parse failure is captured as a Result failure instead of being thrown, so
                    // logging can never replace the real response or error.
                    parsedUri = ResultKt.createFailure(throwable);
                }
                // Only whether the URL parses is logged, never the URL itself
                String tag = parsedUri instanceof Result.Failure ? UrlSanitizer.INVALID_URL : "url-redacted";
                Log.w(ApiServiceFactory.TAG, "HTTP失败 url=" + tag + " code=" + proceeded.code());
            }
            return proceeded;
        } catch (Throwable th) {
            String rawUrl = request.url().toString();
            app.runtime.Intrinsics.checkNotNullParameter("raw", rawUrl);
            Object parsedUri;
            try {
                parsedUri = new URI(rawUrl);
            } catch (Throwable throwable) {
                parsedUri = ResultKt.createFailure(throwable);
            }
            String tag = parsedUri instanceof Result.Failure ? UrlSanitizer.INVALID_URL : "url-redacted";
            Log.e(ApiServiceFactory.TAG, "请求异常 url=" + tag + " code=N/A type=" + th.getClass().getSimpleName());
            // The original throwable is rethrown unchanged, so callers see the same exception type
            // as without logging.
            throw th;
        }
    }
}
