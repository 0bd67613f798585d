/*
 * Groups install, device and channel identifiers and reports whether the required ones are filled
 * in.
 */
package com.belreza.nativeandroidapp.startup.attribution

data class SigningCredentialBinding(
    val appInstallId: String,
    val installClaimId: Long,
    val deviceId: String,
    val channelNo: String,
    val subChannelNo: String,
) {
    /**
     * Whitespace-only strings count as blank, and an installClaimId of 0 or below fails.
     */
    val isComplete: Boolean
        get() {
            // subChannelNo is optional and does not affect completeness.
            return !appInstallId.isBlank() &&
                installClaimId > 0L &&
                !deviceId.isBlank() &&
                !channelNo.isBlank()
        }
}
