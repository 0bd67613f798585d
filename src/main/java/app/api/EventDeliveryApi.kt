/*
 * Declares the Retrofit suspend calls for attribution and event writes, each taking a caller-built
 * header map and an untyped JSON map body. Claim, refresh, prepare and install report decode into
 * the ApiResponse envelope with a typed payload, while click and app-enter hand back the raw
 * JsonElement.
 */
package app.api

import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareDto
import com.belreza.nativeandroidapp.startup.attribution.CredentialRefreshResponseDto
import com.belreza.nativeandroidapp.startup.attribution.InstallClaimDto
import com.belreza.nativeandroidapp.stats.InstallReportDto
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The attribution and event write calls: each posts its JSON body with the signed x-api-* headers (none on a first
 * claim). The paths are absolute, so that a line's base URL may end in "/" or "/api/".
 */
interface EventDeliveryApi {
    @POST("/api/data/install/claim")
    suspend fun claimInstall(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): ApiResponse<InstallClaimDto>

    @POST("/api/data/credential/refresh")
    suspend fun refreshCredential(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): ApiResponse<CredentialRefreshResponseDto>

    @POST("/api/data/product/prepare")
    suspend fun prepareProduct(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): ApiResponse<ClickPrepareDto>

    /**
     * The raw JsonElement comes back with no envelope, so no business code is checked at this
     * level.
     */
    @POST("/api/data/event/click")
    suspend fun postClick(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): JsonElement

    @POST("/api/data/event/app-enter")
    suspend fun postAppEnter(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): JsonElement

    @POST("/api/data/install/report")
    suspend fun postInstall(
        @HeaderMap headers: Map<String, String>,
        @Body payload: @JvmSuppressWildcards Map<String, Any?>
    ): ApiResponse<InstallReportDto>
}
