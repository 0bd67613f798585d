/*
 * Gson maps the credential refresh response body here, and each field stays null when its JSON key
 * is absent.
 */
package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.annotations.SerializedName

data class CredentialRefreshResponseDto(
    @field:SerializedName("signing_credential")
    val signingCredential: SigningCredentialDto? = null,
    @field:SerializedName("credential_refresh")
    val credentialRefresh: CredentialRefreshDto? = null,
)
