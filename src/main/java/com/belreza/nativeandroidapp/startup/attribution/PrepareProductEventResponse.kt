/*
 * Sends a product-prepare event, with headers from RequestSigner.signPayload over the same payload
 * map, so the headers and the body come from one source.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import app.api.EventDeliveryApi
import api.signing.RequestSigner

internal suspend fun prepareProductEventResponse(
    api: EventDeliveryApi,
    payload: Map<String, Any>,
): ApiResponse<ClickPrepareDto> {
    return api.prepareProduct(
        headers = RequestSigner.signPayload(payload),
        payload = payload,
    )
}
