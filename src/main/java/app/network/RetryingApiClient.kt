/*
 * Runs event-delivery API calls against the base URL chosen by a FailoverManager and retries on
 * other lines. Failures ask the manager for a new line; successes ask it whether to recover.
 * Either answer rebuilds the Retrofit service through setBaseUrl. describeError builds messages
 * that never carry the request URL.
 */
package app.network

import app.api.EventDeliveryApi
import app.line.FailoverManager
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import retrofit2.HttpException

class RetryingApiClient(
    val config: FailoverManager,
    val retrofitFactory: ApiServiceFactory
) {
    @Volatile
    var baseUrl: String = config.current.currentBaseUrl
        private set

    @Volatile
    var apiService: EventDeliveryApi = retrofitFactory
        .createRetrofit(baseUrl)
        .create(EventDeliveryApi::class.java)

    init {
        config.listeners.add(ServiceHolder(this))
    }

    suspend fun <T> retryRequest(block: suspend (EventDeliveryApi) -> T): T {
        var lastError: Throwable? = null
        // The attempt count is the line pool size clamped to 1..3. A pool of 5 gives three tries
        // with waits of 250 then 500 ms, and no wait after the last try.
        val retrySwitch = config.current.linePool.size.coerceIn(1, 3)

        repeat(retrySwitch) { index ->
            try {
                val result = block(apiService)
                config.tryRecover()?.let { recovered ->
                    setBaseUrl(recovered.newBaseUrl)
                }
                return result
            } catch (error: Throwable) {
                // Cancellation is rethrown untouched, so it never counts as a line failure or
                // causes a switch.
                if (error is CancellationException) throw error
                lastError = error
                // False means the manager offered no other line, so the error is raised at once
                // with no further attempts.
                if (!updateBaseUrlOnError(error)) {
                    throw IOException(describeError(error), error)
                }
                if (index < retrySwitch - 1) {
                    // Exponential backoff starting at 250 ms
                    val backoffMs = (250L shl index.coerceIn(0, 3))
                    delay(backoffMs)
                }
            }
        }

        val finalError = lastError ?: IllegalStateException("内容线请求失败且无可用错误信息")
        throw IOException(describeError(finalError), finalError)
    }

    @Synchronized
    fun updateBaseUrlOnError(error: Throwable): Boolean {
        val event = config.onFailure(error) ?: return false
        setBaseUrl(event.newBaseUrl)
        return true
    }

    @Synchronized
    fun setBaseUrl(url: String) {
        // A blank URL, or one that normalizeBaseUrl rejects, throws. An unchanged URL skips
        // rebuilding the service.
        val normalized = url.trim().takeIf { it.isNotBlank() }?.let(UrlSanitizer::normalizeBaseUrl)
            ?: throw IllegalArgumentException("BaseUrl 必须为合法 http/https URL")
        if (normalized == baseUrl) return
        apiService = retrofitFactory
            .createRetrofit(normalized)
            .create(EventDeliveryApi::class.java)
        baseUrl = normalized
    }

    companion object {
        @JvmStatic
        fun describeError(error: Throwable): String {
            var cursor: Throwable? = error
            while (cursor != null) {
                // Only the status code and whether the URL parses are reported, never the URL
                // itself. The first HTTP or IO error found down the cause chain decides the
                // message.
                if (cursor is HttpException) {
                    val requestUrl = cursor.response()?.raw()?.request?.url?.toString().orEmpty().ifBlank { "unknown" }
                    val isInvalidUrl = runCatching { URI(requestUrl) }.isFailure
                    return "url=${if (isInvalidUrl) "invalid-url" else "url-redacted"}, code=${cursor.code()}, reason=HTTP"
                }
                if (cursor is IOException) {
                    return "url=unknown, code=N/A, reason=${cursor::class.java.simpleName}"
                }
                cursor = cursor.cause
            }
            return "url=unknown, code=N/A, reason=${error::class.java.simpleName}"
        }
    }
}
