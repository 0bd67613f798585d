package api.signing;

import java.util.Map;

import kotlin.text.StringsKt;

/**
 * The process-wide cache of the short-lived signing credential, and the match of a payload against it (moved here
 * from app.outbox.CommonUtils, where R8 had merged it with unrelated library code).
 */
public final class CredentialCache {
    /**
     * volatile so a store on one thread is seen by readers on others. findMatchingCredentials reads it
     * once into a local, so all its checks use one credential.
     */
    public static volatile SigningCredential cachedCredential;

    /**
     * Returns the cached credential only if it is unexpired, complete and not contradicted by the
     * payload, otherwise null. A payload field that is absent, or blank,
     * takes the credential's own value, so only a differing value rejects.
     */
    public static SigningCredential findMatchingCredentials(Map payload) {
        SigningCredential credential = cachedCredential;
        if (credential == null) {
            return null;
        }
        // expiresAt is in seconds and is compared with the current time in whole seconds. A
        // credential expiring in this very second already counts as expired.
        if (credential.expiresAt <= System.currentTimeMillis() / 1000L) {
            return null;
        }
        String channelNo = credential.channelNo;
        if (StringsKt.isBlank(channelNo)) {
            return null;
        }
        // Aliases are tried in order, so channel_no wins over channel when both carry a value.
        String channel = firstNonEmptyValue(payload, "channel_no", "channel", "channelCode", "channel_code");
        if (!app.runtime.Intrinsics.areEqual(StringsKt.isBlank(channel) ? channelNo : channel, channelNo)) {
            return null;
        }
        String subChannelNo = credential.subChannelNo;
        // A credential without a sub-channel accepts any sub-channel in the payload.
        if (!StringsKt.isBlank(subChannelNo)) {
            String subChannel = firstNonEmptyValue(payload, "sub_channel_no", "subChannelNo", "sub_channel_code",
                    "subChannelCode");
            if (!(StringsKt.isBlank(subChannel) ? subChannelNo : subChannel).equals(subChannelNo)) {
                return null;
            }
        }
        String appInstallId = credential.appInstallId;
        if (StringsKt.isBlank(appInstallId)) {
            return null;
        }
        String installId = firstNonEmptyValue(payload, "app_install_id");
        if (!(StringsKt.isBlank(installId) ? appInstallId : installId).equals(appInstallId)) {
            return null;
        }
        String deviceId = credential.deviceId;
        if (StringsKt.isBlank(deviceId)) {
            return null;
        }
        String device = firstNonEmptyValue(payload, "device_id");
        if (!(StringsKt.isBlank(device) ? deviceId : device).equals(deviceId)) {
            return null;
        }
        // A claim id that is not a number falls back to the credential's own id, so
        // only a different id rejects.
        Long claimId = StringsKt.toLongOrNull(firstNonEmptyValue(payload, "install_claim_id"));
        long installClaimId = credential.installClaimId;
        long requestedClaimId = claimId != null ? claimId.longValue() : installClaimId;
        // A stored claim id of zero or less never matches, even when the payload gives the same
        // value.
        if (installClaimId > 0L && requestedClaimId == installClaimId) {
            return credential;
        }
        return null;
    }

    /**
     * Replaces the cached credential with a copy whose strings are trimmed. A blank algorithm
     * defaults to HMAC-SHA256.
     */
    public static void setCachedCredentials(SigningCredential credential) {
        SigningCredential sanitized;
        if (credential != null) {
            String secret = StringsKt.trim(credential.secret).toString();
            String credentialId = StringsKt.trim(credential.credentialId).toString();
            String appInstallId = StringsKt.trim(credential.appInstallId).toString();
            String deviceId = StringsKt.trim(credential.deviceId).toString();
            String channelNo = StringsKt.trim(credential.channelNo).toString();
            String subChannelNo = StringsKt.trim(credential.subChannelNo).toString();
            String rawAlgorithm = StringsKt.trim(credential.signatureAlg).toString();
            String algorithm = StringsKt.isBlank(rawAlgorithm) ? "HMAC-SHA256" : rawAlgorithm;
            long issuedAt = credential.issuedAt;
            long expiresAt = credential.expiresAt;
            long installClaimId = credential.installClaimId;
            // The algorithm check below ignores case, but the stored value keeps the case it was
            // given.
            sanitized = new SigningCredential(secret, credentialId, issuedAt, expiresAt, appInstallId, installClaimId,
                    deviceId, channelNo, subChannelNo, algorithm);
            // Drop credentials that are incomplete, expired or use another algorithm
            if (StringsKt.isBlank(secret) || StringsKt.isBlank(credentialId) || issuedAt <= 0L
                    || expiresAt <= System.currentTimeMillis() / 1000L || StringsKt.isBlank(appInstallId)
                    || installClaimId <= 0L || StringsKt.isBlank(deviceId) || StringsKt.isBlank(channelNo)
                    || !algorithm.equalsIgnoreCase("HMAC-SHA256")) {
                sanitized = null;
            }
        } else {
            sanitized = null;
        }
        // A null or rejected credential clears the cache, so a bad update removes a previously
        // valid one. subChannelNo is the one field allowed to be blank.
        cachedCredential = sanitized;
    }

    /**
     * Tries keys in order and returns the first value that is not blank once trimmed. For
     * example, {"channel_no": null, "channel": "7"} with those two keys gives "7". Null values are
     * skipped. With no match or no keys the result is "", never null.
     */
    public static String firstNonEmptyValue(Map map, String... keys) {
        for (String key : keys) {
            Object value = map.get(key);
            String text;
            String trimmed;
            if (value != null && (text = value.toString()) != null) {
                trimmed = StringsKt.trim(text).toString();
            } else {
                trimmed = null;
            }
            String candidate = trimmed != null ? trimmed : "";
            if (!StringsKt.isBlank(candidate)) {
                return candidate;
            }
        }
        return "";
    }
}
