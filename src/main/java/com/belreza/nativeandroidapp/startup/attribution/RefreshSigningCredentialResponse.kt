/*
 * Requests a credential refresh with an empty header map, so no signed headers go with this
 * payload.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import app.api.EventDeliveryApi

internal suspend fun refreshSigningCredentialResponse(
    api: EventDeliveryApi,
    payload: Map<String, Any>,
): ApiResponse<CredentialRefreshResponseDto> {
    return api.refreshCredential(headers = emptyMap(), payload = payload)
}
