package com.belreza.nativeandroidapp.stats.quavano

/**
 * The five identity fields an outbox event is bound to. A claim id of 0 means the install has not
 * been claimed yet; such an identity may still bind to the claimed one with the same fields.
 */
data class QuavaNoIdentity(
    val appInstallId: String,
    val installClaimId: Long,
    val deviceId: String,
    val channelNo: String,
    val subChannelNo: String,
) {
    /** Enough to capture an event: the install, the device and the channel are known. */
    fun hasCaptureAnchor(): Boolean =
        appInstallId.isNotBlank() && deviceId.isNotBlank() && channelNo.isNotBlank()

    /** The rule of SigningCredentialBinding.isComplete: a capture anchor and a positive claim id. */
    fun hasStableBinding(): Boolean = hasCaptureAnchor() && installClaimId > 0L

    fun matches(other: QuavaNoIdentity): Boolean = this == other

    /** Same install, device and channels, and no claim yet or the same claim. */
    fun canBindTo(other: QuavaNoIdentity): Boolean =
        appInstallId == other.appInstallId && deviceId == other.deviceId &&
            channelNo == other.channelNo && subChannelNo == other.subChannelNo &&
            (installClaimId == 0L || installClaimId == other.installClaimId)
}
