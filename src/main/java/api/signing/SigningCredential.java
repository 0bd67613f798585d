/*
 * Immutable record of one short-lived signing credential: the HMAC secret and its id, its validity
 * window, and the install, device and channel identity it is bound to. RequestSigner uses the
 * secret and id to build headers, and signBoundPayload checks the other fields against the payload
 * before signing. Equality, hashing and text form cover all ten fields.
 */
package api.signing;

import java.util.Objects;

import app.runtime.Intrinsics;

public final class SigningCredential {
    public final String appInstallId;
    public final String channelNo;
    public final String credentialId;
    public final String deviceId;
    /**
     * Epoch seconds; signBoundPayload rejects the credential once the current second reaches this
     * value.
     */
    public final long expiresAt;
    /**
     * Must be positive for bound signing, and is compared with the payload's install_claim_id as
     * text.
     */
    public final long installClaimId;
    /**
     * Must be positive for bound signing; no other check uses it.
     */
    public final long issuedAt;
    /**
     * The HMAC key. It must be non-empty for bound signing and is never sent in a header.
     */
    public final String secret;
    /**
     * Must contain HMAC-SHA256 for bound signing.
     */
    public final String signatureAlg;
    /**
     * Compared with the payload's sub_channel_no, but unlike the other strings it is not required
     * to be non-empty.
     */
    public final String subChannelNo;

    /**
     * Six string fields are checked for null; signatureAlg is not checked, and the numeric fields
     * are stored without range checks.
     */
    public SigningCredential(String secret, String credentialId, long issuedAt, long expiresAt, String appInstallId, long installClaimId, String deviceId, String channelNo, String subChannelNo, String signatureAlg) {
        Intrinsics.checkNotNullParameter("secret", secret);
        Intrinsics.checkNotNullParameter("credentialId", credentialId);
        Intrinsics.checkNotNullParameter("appInstallId", appInstallId);
        Intrinsics.checkNotNullParameter("deviceId", deviceId);
        Intrinsics.checkNotNullParameter("channelNo", channelNo);
        Intrinsics.checkNotNullParameter("subChannelNo", subChannelNo);
        this.secret = secret;
        this.credentialId = credentialId;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.appInstallId = appInstallId;
        this.installClaimId = installClaimId;
        this.deviceId = deviceId;
        this.channelNo = channelNo;
        this.subChannelNo = subChannelNo;
        this.signatureAlg = signatureAlg;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SigningCredential)) {
            return false;
        }
        SigningCredential credential = (SigningCredential) other;
        if (!Intrinsics.areEqual(this.secret, credential.secret)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.credentialId, credential.credentialId)) {
            return false;
        }
        if (this.issuedAt != credential.issuedAt) {
            return false;
        }
        if (this.expiresAt != credential.expiresAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appInstallId, credential.appInstallId)) {
            return false;
        }
        if (this.installClaimId != credential.installClaimId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, credential.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelNo, credential.channelNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subChannelNo, credential.subChannelNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.signatureAlg, credential.signatureAlg)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // All ten fields, as in equals.
        return Objects.hash(secret, credentialId, issuedAt, expiresAt, appInstallId, installClaimId, deviceId, channelNo, subChannelNo, signatureAlg);
    }

    public final String toString() {
        // The text lists every field, the secret among them, under the label ApiSigningCredential.
        return new StringBuilder("ApiSigningCredential(secret=").append(this.secret).append(", credentialId=").append(this.credentialId).append(", issuedAt=").append(this.issuedAt).append(", expiresAt=").append(this.expiresAt).append(", appInstallId=").append(this.appInstallId).append(", installClaimId=").append(this.installClaimId).append(", deviceId=").append(this.deviceId).append(", channelNo=").append(this.channelNo).append(", subChannelNo=").append(this.subChannelNo).append(", signatureAlg=").append(this.signatureAlg).append(")").toString();
    }
}
