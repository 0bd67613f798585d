/*
 * Sends an install claim through the given API, using headers that the repository's claimHeaders
 * builds from this same payload.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import app.api.EventDeliveryApi

internal suspend fun InstallAttributionRepository.claimInstallResponse(
    api: EventDeliveryApi,
    payload: Map<String, Any?>,
): ApiResponse<InstallClaimDto> {
    return api.claimInstall(
        headers = claimHeaders(payload),
        payload = payload,
    )
}
