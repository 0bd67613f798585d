/*
 * Reports the app install once and writes server-returned attribution back into local storage.
 * reportInstall checks a SharedPreferences flag and the inFlight lock, then gathers display,
 * build, time zone and stored attribution values into a field map. It launches InstallReportTask
 * on a background IO scope, and that task signs and posts the map. On success the task calls
 * mergeAttribution and sets the flag; on failure it clears inFlight. The flag stops reports across
 * launches, while inFlight stops duplicate requests within one process.
 */
package stats

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import com.belreza.nativeandroidapp.startup.attribution.AttributionStore
import com.belreza.nativeandroidapp.stats.InstallReportDto
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** 启动时上报一次安装，并把归因回填写入本地存储。 */
internal object InstallReporter {
    const val TAG: String = "StatsReporter"
    const val PREF_NAME: String = "stats_reporter_prefs"
    /**
     * Once InstallReportTask stores this as true, reportInstall sends nothing more for this
     * install.
     */
    const val PREF_REPORTED: String = "install_reported_v1"

    const val LOG_REQUEST_START: String = "data-install request start"
    const val LOG_REPORT_OK: String = "data-install success: persisted"
    const val LOG_REPORT_FAIL_PREFIX: String = "data-install failed: "
    const val LOG_LEGACY_FIELDS_TODO: String = "install 存在待确认契约字段: "

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later launches still run;
     * the work runs on the IO dispatcher.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Shared with InstallReportTask: it is true while a report is pending or after one has
     * succeeded, and it is reset to false on failure so a later call can retry.
     */
    val inFlight = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * Makes the contract-field warning in reportInstall log at most once per process.
     */
    private val warned = java.util.concurrent.atomic.AtomicBoolean(false)
    private val reportClient = ReportClient(ReportResponseMapper(5))
    private val responseMapper = ReportResponseMapper(6)

    /**
     * 把接口回填的归因字段合并到本地存储。
     *
     * 合并优先级：DTO顶层字段 > DTO嵌套 trackingContext > 本地已有值。
     */
    fun mergeAttribution(context: Context, dto: InstallReportDto) {
        val store = AttributionStore.create(context)
        val local = store.read()
        val tracking = dto.trackingContext

        // A non-null top-level value wins even when it is blank: top "" with nested "abc" yields
        // "", and the local value is kept only when both are null.
        fun pickStr(top: String?, nested: String?, localVal: String): String {
            if (top != null) return top
            if (nested != null) return nested
            return localVal
        }

        fun pickLong(top: Long?, nested: Long?, localVal: Long): Long {
            if (top != null) return top
            if (nested != null) return nested
            return localVal
        }

        fun pickInt(top: Int?, nested: Int?, localVal: Int): Int {
            if (top != null) return top
            if (nested != null) return nested
            return localVal
        }

        // copy keeps every local field not listed here, such as installToken, deviceId and
        // visitorHash, unchanged.
        val merged = local.copy(
            appInstallId = pickStr(dto.appInstallId, tracking?.appInstallId, local.appInstallId),
            installClaimId = pickLong(dto.installClaimId, tracking?.installClaimId, local.installClaimId),
            installTraceId = pickStr(dto.installTraceId, tracking?.installTraceId, local.installTraceId),
            channelNo = pickStr(dto.channelNo, tracking?.channelNo, local.channelNo),
            subChannelNo = pickStr(dto.subChannelNo, tracking?.subChannelNo, local.subChannelNo),
            productId = pickInt(dto.productId, tracking?.productId, local.productId),
            channelProductId = pickInt(dto.channelProductId, tracking?.channelProductId, local.channelProductId),
            visitTraceId = pickStr(dto.visitTraceId, tracking?.visitTraceId, local.visitTraceId),
            downloadClickTraceId = pickStr(dto.downloadClickTraceId, tracking?.downloadClickTraceId, local.downloadClickTraceId)
        )

        // The merged record is written only when hasClaim or hasChannel reports true on it;
        // otherwise the store is left as it was.
        if (merged.hasClaim() || merged.hasChannel()) {
            store.saveClaim(merged)
        }
    }

    /**
     * 上报一次安装事件。
     *
     * 安装上报不生成 `install_token`，只消费已经持久化的归因字段。
     */
    @JvmStatic
    fun reportInstall(context: Context, startupSuccess: Boolean) {
        // The application context is used so the background request holds no Activity.
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val reported = prefs.getBoolean(PREF_REPORTED, false)
        if (reported) {
            inFlight.set(true)
            return
        }
        // Only one caller gets past this point. With two calls before a response, the first flips
        // false to true, and the second sees true and returns.
        if (!inFlight.compareAndSet(false, true)) {
            return
        }

        val now = System.currentTimeMillis()
        val deviceContext = appContext.applicationContext
        val displayMetrics: DisplayMetrics = deviceContext.resources.displayMetrics
        // Reads the secure android_id setting; a null result is sent as an empty string.
        val uuid = Settings.Secure.getString(deviceContext.contentResolver, "android_id") ?: ""
        val timeZone = TimeZone.getDefault().id
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val brand = Build.BRAND ?: ""
        val model = Build.MODEL ?: ""
        val manufacturer = Build.MANUFACTURER ?: ""
        val release = Build.VERSION.RELEASE ?: ""
        val sdkInt = Build.VERSION.SDK_INT
        // Reads the JVM http.agent property, which is sent as an empty string if unset.
        val userAgent = System.getProperty("http.agent") ?: ""
        val attribution = AttributionStore.create(appContext).read()
        // Every value is non-null, since null sources were replaced by empty strings above.
        val fields = mutableMapOf<String, Any>(
            "width" to width,
            "height" to height,
            "brand" to brand,
            "model" to model,
            "manufacturer" to manufacturer,
            "release" to release,
            "sdk_int" to sdkInt,
            "time" to now,
            "userAgent" to userAgent,
            "platform" to "android",
            "clientVersion" to "2.0.0",
            "timeZone" to timeZone,
            "uuid" to uuid,
            "entry_page" to "splash",
            "startup_success" to if (startupSuccess) 1 else 0
        )
        // 只透传已有的归因字段；缺失就不发，绝不自己兜底造一个 token。
        if (attribution.installToken.isNotBlank()) fields["install_token"] = attribution.installToken
        // The channel number is sent under both channel_no and channel.
        if (attribution.channelNo.isNotBlank()) {
            fields["channel_no"] = attribution.channelNo
            fields["channel"] = attribution.channelNo
        }
        if (attribution.subChannelNo.isNotBlank()) fields["sub_channel_no"] = attribution.subChannelNo
        // Numeric ids count as present only when positive, so stored values of 0 or below are left
        // out.
        if (attribution.productId > 0) fields["product_id"] = attribution.productId
        if (attribution.channelProductId > 0) fields["channel_product_id"] = attribution.channelProductId
        if (attribution.visitTraceId.isNotBlank()) fields["visit_trace_id"] = attribution.visitTraceId
        if (attribution.downloadClickTraceId.isNotBlank()) fields["download_click_trace_id"] = attribution.downloadClickTraceId
        if (attribution.appInstallId.isNotBlank()) fields["app_install_id"] = attribution.appInstallId
        if (attribution.installClaimId > 0L) fields["install_claim_id"] = attribution.installClaimId
        if (attribution.installTraceId.isNotBlank()) fields["install_trace_id"] = attribution.installTraceId
        if (attribution.deviceId.isNotBlank()) fields["device_id"] = attribution.deviceId
        if (attribution.visitorHash.isNotBlank()) fields["visitor_hash"] = attribution.visitorHash
        // 待确认的契约字段
        val legacyFields = arrayOf<String?>(null, null, null, null, null).filterNotNull()
        // The payload carries the field map that InstallReportSender signs and posts.
        val payload = InstallReportPayload(fields, legacyFields)

        if (legacyFields.isNotEmpty() && warned.compareAndSet(false, true)) {
            Log.w(TAG, LOG_LEGACY_FIELDS_TODO + legacyFields.joinToString(",") + "（当前不写假值）")
        }

        // Returns at once; the outcome shows only through the preference flag and inFlight. The
        // launching coroutine is passed in as the task's scope.
        scope.launch {
            InstallReportTask(this, appContext, payload).run()
        }
    }
}
