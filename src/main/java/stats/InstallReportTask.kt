/*
 * Sends one install report and settles the shared inFlight flag afterwards. It takes the retrying
 * client from StartupInitializer, lets it call InstallReportSender, and maps the response to a
 * status. On success it merges any returned attribution and persists the reported flag. On
 * failure, or on any thrown error, it clears inFlight so another reportInstall call can try again.
 */
package stats

import android.content.Context
import android.util.Log
import app.network.RetryingApiClient
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.stats.InstallReportDto
import kotlinx.coroutines.CoroutineScope

/** 执行安装回报请求，并按响应类型回写缓存或重置发送锁。 */
internal class InstallReportTask(
    private val scope: CoroutineScope,
    private val context: Context,
    private val payload: InstallReportPayload
) {
    suspend fun run() {
        try {
            // Before initialization this returns without a request and releases inFlight, so
            // a later reportInstall call in this process can retry.
            val service: RetryingApiClient = if (StartupInitializer.initialized) {
                StartupInitializer.serviceRegistry
            } else {
                null
            } ?: run {
                InstallReporter.inFlight.set(false)
                return
            }

            Log.i(InstallReporter.TAG, InstallReporter.LOG_REQUEST_START)
            val response = service.retryRequest {
                InstallReportSender(it, payload).send()
            }

            // The branch follows the mapper's status ordinal rather than the raw response.
            val result = ReportResponseMapper.map(response)
            // 0 为成功，1 为失败
            when (result.status.ordinal) {
                0 -> {
                    // Attribution is merged only when the response carries data, but the reported
                    // flag below is written either way.
                    response.data
                        ?.let { InstallReporter.mergeAttribution(context, it) }
                    // Success leaves inFlight true, and this flag makes reportInstall return early
                    // on later launches.
                    context.getSharedPreferences(InstallReporter.PREF_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(InstallReporter.PREF_REPORTED, true)
                        .apply()
                    Log.i(InstallReporter.TAG, InstallReporter.LOG_REPORT_OK)
                }

                1 -> {
                    InstallReporter.inFlight.set(false)
                    Log.w(InstallReporter.TAG, InstallReporter.LOG_REPORT_FAIL_PREFIX + result.message)
                }
            }
        } catch (error: Throwable) {
            // 请求异常时释放锁。
            InstallReporter.inFlight.set(false)
            Log.w(InstallReporter.TAG, InstallReporter.LOG_REPORT_FAIL_PREFIX + (error.message ?: ""))
        }
    }
}
