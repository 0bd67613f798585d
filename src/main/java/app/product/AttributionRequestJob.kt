/*
 * Retries a prepared click request through ClickSendRetrier after an initial delay of 2 seconds.
 * Its three possible outcomes lead to either the callback or a short toast. Both retrier lambdas
 * await values from requests: the first one's persisted flag decides whether to give, and the
 * second supplies the send result.
 */
package app.product

import android.content.Context
import android.widget.Toast
import app.quavano.ClickSendRetrier
import app.quavano.SendFailed
import app.quavano.ServerTarget
import app.quavano.UseFallback
import app.outbox.ImageCache

/**
 * 等待预先发起的点击准备请求：拿到服务端跳转地址时交给 [onResult]；
 * 需要走兜底时把 [fallbackText] 交给 [onResult]；请求失败时弹出错误提示。
 */
class AttributionRequestJob(
    private val onResult: (String) -> Unit,
    private val fallbackText: String,
    private val context: Context,
    private val requests: ImageCache,
) {
    suspend fun run() {
        when (
            val outcome = ClickSendRetrier.sendWithRetry(
                shouldGive = { requests.first.await().persisted },
                send = { requests.second.await() },
                onRetry = ProductClickHandler.none,
                shouldAbort = ProductClickHandler.abortCheck,
                initialDelayMs = 2_000L,
            )
        ) {
            is ServerTarget -> onResult(outcome.url)
            UseFallback -> onResult(fallbackText)
            SendFailed -> Toast.makeText(
                context,
                context.getString(2131755108),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
