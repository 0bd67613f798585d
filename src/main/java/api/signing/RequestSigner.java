/*
 * Builds HMAC-SHA256 signature headers for API payloads. signPayload looks up a credential for the
 * payload through CommonUtils, while signBoundPayload first checks a given credential against the
 * payload's identity fields; both end in buildSignedHeaders. That method adds a timestamp and
 * nonce, turns the payload into a sorted, encoded string through buildQueryString and urlEncode,
 * and signs it with hmacSha256. A missing or mismatched credential raises SigningException, and
 * encoding or MAC errors are rethrown unchanged through sneakyThrow.
 */
package api.signing;

import android.text.TextUtils;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import channels.SigningException;

import app.outbox.CommonUtils;

import app.runtime.Intrinsics;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class RequestSigner {
    public static final SecureRandom random = new SecureRandom();

    // Sorted, percent-encoded key=value pairs of the payload, with signature fields left out.
    public static String buildQueryString(Map map) {
        AbstractMap linkedHashMap = new LinkedHashMap();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Secrets and any signature already in the payload are kept out of the string being
            // signed, so a signature never covers itself or its key.
            if (!SetsKt.setOf("sign", "signature", "channel_secret", "report_secret", "credential_id", "signing_secret", "install_token_sign", "install_token_signature").contains((String) entry.getKey())) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        // The TreeMap orders keys by natural String order, so the string does not depend on
        // insertion order. For example, keys nonce, app_id and timestamp come out as app_id,
        // nonce, timestamp.
        TreeMap treeMap = new TreeMap(linkedHashMap);
        ArrayList arrayList = new ArrayList(treeMap.size());
        Iterator sortedIterator = treeMap.entrySet().iterator();
        while (sortedIterator.hasNext()) {
            Map.Entry sortedEntry = (Map.Entry) sortedIterator.next();
            String key = (String) sortedEntry.getKey();
            Object value = sortedEntry.getValue();
            Intrinsics.checkNotNull(key);
            // Each value is turned into text with toString, so every kept value must be non-null.
            arrayList.add(urlEncode(key) + "=" + urlEncode(value.toString()));
        }
        // Joins with & and no prefix, suffix or limit; a payload left empty after filtering gives
        // an empty string.
        return CollectionsKt.joinToString(arrayList, "&", "", "", -1, "...", null);
    }

    public static String urlEncode(String value) {
        try {
            String encode = URLEncoder.encode(value, Charsets.UTF_8.name());
            Intrinsics.checkNotNullExpressionValue("encode(...)", encode);
            // URLEncoder produces form encoding, which is adjusted here: a space becomes %20
            // instead of +, * becomes %2A, and ~ is left literal. For example, "a b*~" encodes to
            // a+b*%7E and ends as a%20b%2A~. A literal + in the input was already encoded as %2B,
            // so only spaces are affected by the first replacement.
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(encode, "+", "%20", false), "*", "%2A", false), "%7E", "~", false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shared last step of both signing paths. The returned headers keep insertion order:
     * timestamp, nonce, sign, then the optional credential id.
     */
    public static LinkedHashMap<String, String> buildSignedHeaders(Map payload, SigningCredential credential) {
        String secret = credential.secret;
        // The timestamp is in whole seconds since the epoch, while the nonce below embeds
        // milliseconds.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] nonceBytes = new byte[12];
        random.nextBytes(nonceBytes);
        // The nonce is the fixed prefix, the current millisecond time and 12 random bytes written
        // as 24 hex digits, so two calls in the same millisecond are still unlikely to repeat.
        String nonce = "and." + System.currentTimeMillis() + "." + ArraysKt.joinToString(nonceBytes, "", "", "", -1, "...", ByteHexFormatter.INSTANCE);
        // Works on a copy, so the caller's map is left unchanged. Adding timestamp and nonce to
        // the copy puts them into the signed string and overrides any payload keys with the same
        // names.
        LinkedHashMap linkedHashMap = new LinkedHashMap(payload);
        linkedHashMap.put("timestamp", timestamp);
        linkedHashMap.put("nonce", nonce);
        // The secret is used only as the MAC key and is never placed in the headers.
        String signature = hmacSha256(buildQueryString(linkedHashMap), secret);
        // The timestamp and nonce headers carry exactly the values that went into the signed
        // string.
        LinkedHashMap headers = MapsKt.linkedMapOf(new Pair("x-api-timestamp", timestamp), new Pair("x-api-nonce", nonce), new Pair("x-api-sign", signature));
        String credentialId = credential.credentialId;
        // An empty or null credential id leaves out the credential-id header.
        if (!TextUtils.isEmpty(credentialId)) {
            headers.put("x-api-credential-id", credentialId);
        }
        return headers;
    }

    public static String hmacSha256(String data, String key) {
        try {
            // A new Mac is made on each call because Mac instances hold state and are not
            // thread-safe.
            Mac mac = Mac.getInstance("HmacSHA256");
            Charset charset = Charsets.UTF_8;
            // Both key and data are converted to bytes as UTF-8.
            byte[] keyBytes = key.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue("getBytes(...)", keyBytes);
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            byte[] dataBytes = data.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue("getBytes(...)", dataBytes);
            byte[] digest = mac.doFinal(dataBytes);
            Intrinsics.checkNotNullExpressionValue("doFinal(...)", digest);
            // The 32-byte digest becomes 64 lowercase hex characters.
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", ByteHexFormatter.INSTANCE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Signs only when the credential is complete, unexpired and bound to the payload's install, device and channel.
    public static LinkedHashMap<String, String> signBoundPayload(Map payload, SigningCredential credential) {
        Intrinsics.checkNotNullParameter("payload", payload);
        // First gate: every identity string must be non-empty and issuedAt and installClaimId must
        // be positive. Any failure falls through to the exception below.
        if (!TextUtils.isEmpty(credential.credentialId) && !TextUtils.isEmpty(credential.secret) && credential.issuedAt > 0 && !TextUtils.isEmpty(credential.appInstallId) && credential.installClaimId > 0 && !TextUtils.isEmpty(credential.deviceId) && !TextUtils.isEmpty(credential.channelNo)) {
            // Second gate: the current epoch second must be below expiresAt, so a credential
            // expiring at 1000 fails from second 1000 on. signatureAlg must contain the algorithm
            // name, and the payload's install, device, channel and sub-channel values must equal
            // the credential's. install_claim_id is compared as text, so a payload value of Long
            // 42, Integer 42 or "42" all match claim id 42, while a missing key gives "null" and
            // never matches.
            if (System.currentTimeMillis() / 1000 < credential.expiresAt && StringsKt.contains(credential.signatureAlg, "HMAC-SHA256", false) && Intrinsics.areEqual(payload.get("app_install_id"), credential.appInstallId) && Intrinsics.areEqual((Object) payload.get("device_id"), (Object) credential.deviceId) && Intrinsics.areEqual((Object) String.valueOf(payload.get("install_claim_id")), (Object) String.valueOf(credential.installClaimId)) && Intrinsics.areEqual((Object) payload.get("channel_no"), (Object) credential.channelNo) && Intrinsics.areEqual((Object) payload.get("sub_channel_no"), (Object) credential.subChannelNo)) {
                return buildSignedHeaders(payload, credential);
            }
        }
        // Any missing field, expiry or binding mismatch ends here, so no headers are returned for
        // a credential that fails a check.
        throw new SigningException("点击补报凭据绑定不一致，事件已保留");
    }

    public static LinkedHashMap<String, String> signPayload(Map payload) {
        Intrinsics.checkNotNullParameter("payload", payload);
        // Unlike signBoundPayload, this method makes no binding or expiry checks of its own before
        // signing.
        SigningCredential credential = CommonUtils.findMatchingCredentials(payload);
        if (credential == null) {
            // With no credential the request is refused and no headers are produced.
            throw new SigningException("统计写接口缺少有效短期签名凭证，已阻止未签名请求");
        }
        return buildSignedHeaders(payload, credential);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions from URLEncoder or Mac pass out
        // unwrapped; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
