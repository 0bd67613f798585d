/*
 * Signs the install payload's field map with RequestSigner, then posts the signed body and the
 * unsigned fields through the given EventDeliveryApi and returns its response.
 */
package stats

import api.signing.RequestSigner
import app.api.EventDeliveryApi
import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import com.belreza.nativeandroidapp.stats.InstallReportDto

/** 构造签名载荷并发送安装回报请求。 */
internal class InstallReportSender(
    private val scope: EventDeliveryApi,
    private val payload: InstallReportPayload
) {
    suspend fun send(): ApiResponse<InstallReportDto> {
        val signedBody = RequestSigner.signPayload(payload.fields)
        return scope.postInstall(signedBody, payload.fields)
    }
}
