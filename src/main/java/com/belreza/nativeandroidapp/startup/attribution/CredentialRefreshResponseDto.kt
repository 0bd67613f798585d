package com.belreza.nativeandroidapp.startup.attribution

import json.JsonFieldName

/**
 * Both fields default to null, so a response lacking either key still deserializes.
 */
internal data class CredentialRefreshResponseDto(
    @field:JsonFieldName("signing_credential")
    val signingCredential: SigningCredentialDto? = null,
    @field:JsonFieldName("credential_refresh")
    val credentialRefresh: CredentialRefreshDto? = null,
)
