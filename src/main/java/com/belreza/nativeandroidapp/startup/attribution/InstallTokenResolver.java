/*
 * Finds an install attribution token at app start, looking first at the launch intent's URI, then
 * at clipboard text, and finally at the token already saved in AttributionStore. Intent and
 * clipboard input is parsed into an InstallTokenSeed, from JSON, from a URI or from bare text. The
 * seed must then pass acceptSeed, which checks the token shape, a complete signed envelope, the
 * nonce, the time window and, when a client credential exists, an HMAC-SHA256 signature. An
 * accepted seed may carry a signed bootstrap payload, which is applied to BootstrapConfigStore and
 * LineStore before the seed is saved and its token returned.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import api.signing.RequestSigner;
import api.signing.SigningCredential;

import app.line.LineStore;
import app.outbox.CommonUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigStore;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapSeedConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class InstallTokenResolver {

    public static final Companion Companion = new Companion(null);
    /**
     * Used two ways: matches() in acceptSeed needs the whole string to be "itk_" plus 20 to 96
     * letters, digits, underscores or hyphens, while find() in extractFromUri and
     * parseInstallTokenSeed takes the first such run inside longer text.
     */
    private static final Regex TOKEN_REGEX = new Regex("itk_[A-Za-z0-9_-]{20,96}");
    /**
     * Anchored, so the whole nonce must be 16 to 128 characters from this set; a 15-character
     * nonce fails.
     */
    private static final Regex NONCE_REGEX = new Regex("^[A-Za-z0-9._:-]{16,128}$");
    /**
     * Longest span allowed between issued_at and expires_at, in seconds (30 minutes);
     * isFreshEnvelope enforces it.
     */
    private static final long TOKEN_ENVELOPE_TTL_SECONDS = 1800;
    private static final String SIGNATURE_ALG = "HMAC-SHA256";

    private static final String TAG = "InstallTokenResolver";
    /**
     * Both stores below may be null, and the methods that use them skip that step when they are;
     * store is always dereferenced.
     */
    private final AttributionStore store;
    private final BootstrapConfigStore bootstrapConfigStore;
    private final LineStore lineRepository;

    /**
     * Defaults constructor: bit 2 of i replaces the bootstrap store with null and bit 4 replaces
     * the line store with null, so i = 6 keeps only the attribution store whatever was passed.
     */
    public InstallTokenResolver(AttributionStore store2, BootstrapConfigStore bootstrapConfigStore2, LineStore lineRepository2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(store2, (i & 2) != 0 ? (BootstrapConfigStore) null : bootstrapConfigStore2, (i & 4) != 0 ? (LineStore) null : lineRepository2);
    }

    public InstallTokenResolver(AttributionStore store2, BootstrapConfigStore bootstrapConfigStore2, LineStore lineRepository2) {
        this.store = store2;
        this.bootstrapConfigStore = bootstrapConfigStore2;
        this.lineRepository = lineRepository2;
    }

    /**
     * A deeplink seed that fails acceptSeed does not stop the search; the clipboard is tried next.
     * The cached token is returned as read, so the result can be blank when nothing has been
     * stored.
     */
    public final String resolve(Context context, Intent intent) {
        InstallTokenSeed seed;
        String installToken;
        String tag = TAG;
        Log.i(tag, "attribution start: resolve install_token");
        seed = extractFromIntent(intent);
        if (acceptSeed(seed, "deeplink")) {
            Log.i(tag, "deeplink token found");
            // The bootstrap payload is applied before the seed is saved, so a payload that fails
            // verification only logs a warning and never blocks saving the token.
            applySignedBootstrapPayload(seed, "deeplink");
            this.store.saveInstallSeed(seed);
            return seed.getInstallToken();
        }
        Log.i(tag, "deeplink token empty");
        // The application context is used for the clipboard service and for coerceToText, so the
        // lookup does not depend on the lifetime of the caller's context.
        Context applicationContext = context.getApplicationContext();
        seed = extractFromClipboard(applicationContext);
        if (acceptSeed(seed, "clipboard")) {
            Log.i(tag, "clipboard token found");
            applySignedBootstrapPayload(seed, "clipboard");
            this.store.saveInstallSeed(seed);
            return seed.getInstallToken();
        }
        Log.i(tag, "clipboard token empty");
        installToken = this.store.read().getInstallToken();
        Log.i(tag, StringsKt.isBlank(installToken) ^ true ? "cached install_token found" : "cached install_token empty");
        return installToken;
    }

    /**
     * Checks run cheapest first and the first failure returns false: token present, token shape,
     * all six envelope fields present, algorithm name, nonce shape, time window, signature as 64
     * hex digits, then the HMAC when a secret is found. With no usable client secret the seed is
     * accepted once the envelope checks pass, and the log line hands signature checking to the
     * server.
     */
    private final boolean acceptSeed(InstallTokenSeed seed, String source) {
        boolean result = false;

        if (!seed.hasToken()) {
            return false;
        }
        if (!TOKEN_REGEX.matches(seed.getInstallToken())) {
            Log.w(TAG, source + " install_token 格式非法，已忽略");
            return false;
        }
        if (!hasSignedEnvelope(seed)) {
            Log.i(TAG, source + " signed envelope empty");
            Log.w(TAG, "unsigned token rejected: source=" + source);
            return false;
        }
        Log.i(TAG, source + " signed envelope found");
        // Compared ignoring case, so "hmac-sha256" passes here; toSignaturePayload upper-cases the
        // name before it is signed.
        if (!StringsKt.equals(seed.getSignatureAlg(), "HMAC-SHA256", false)) {
            Log.w(TAG, source + " install_token 签名算法不支持，已忽略");
            return false;
        }
        if (!isSafeNonce(seed.getNonce())) {
            Log.w(TAG, source + " install_token nonce 无效，已忽略");
            return false;
        }
        if (!isFreshEnvelope(seed)) {
            Log.w(TAG, source + " install_token 签名时间无效或已过期，已忽略");
            return false;
        }
        Pattern signaturePattern = Pattern.compile("^[a-f0-9]{64}$");
        // The signature is trimmed and lower-cased before the shape check, so upper-case hex from
        // the link is accepted; 64 hex digits is the length of a hex-encoded SHA-256 MAC.
        String normalizedSignature = StringsKt.trim(seed.getSignature()).toString().toLowerCase(Locale.ROOT);
        if (!signaturePattern.matcher(normalizedSignature).matches()) {
            Log.w(TAG, source + " install_token 签名格式无效，已忽略");
            return false;
        }
        Map<String, Object> payload = toSignaturePayload(seed);
        // The credential is picked from the same payload that is later signed; a missing
        // credential or one with another algorithm leaves the secret empty.
        SigningCredential credential = CommonUtils.findMatchingCredentials(payload);
        String secret2;
        if (credential != null && StringsKt.equals(credential.signatureAlg, "HMAC-SHA256", false)) {
            secret2 = credential.secret;
        } else {
            secret2 = "";
        }
        if (StringsKt.isBlank(secret2)) {
            Log.i(TAG, source + " install_token envelope 字段完整，客户端暂无验签凭证，后续交由服务端校验");
            return true;
        }
        String providedSign = StringsKt.trim(seed.getSignature()).toString().toLowerCase(Locale.US);
        Pattern hexPattern = Pattern.compile("^[a-f0-9]{64}$");
        if (hexPattern.matcher(providedSign).matches() && !StringsKt.isBlank(secret2)) {
            // The expected MAC is computed over the query string that RequestSigner builds from
            // the payload map, so the sender must sign exactly the same fields that
            // toSignaturePayload includes.
            String expectedSign = RequestSigner.hmacSha256(RequestSigner.buildQueryString(payload), secret2);
            // Strings of different length leave result false without comparing.
            if (expectedSign.length() == providedSign.length()) {
                // constant-time comparison
                int length = expectedSign.length();
                int diff = 0;
                for (int i = 0; i < length; i++) {
                    // All characters are XORed and ORed together, so the loop takes the same time
                    // wherever the first mismatch is, and diff ends at zero only when every
                    // character matches.
                    diff |= expectedSign.charAt(i) ^ providedSign.charAt(i);
                }
                result = diff == 0;
            }
        }
        if (!result) {
            Log.w(TAG, source + " install_token 签名校验失败，已忽略");
        }
        return result;
    }

    /**
     * A blank payload means nothing to apply. A null BootstrapConfigStore is handled like a
     * payload that fails verification: a warning is logged and the existing bootstrap stays in
     * use.
     */
    private final void applySignedBootstrapPayload(InstallTokenSeed seed, String source) {
        String payload;
        payload = StringsKt.trim(seed.getSignedBootstrapPayload()).toString();
        if (StringsKt.isBlank(payload)) {
            return;
        }
        BootstrapConfigStore configStore = this.bootstrapConfigStore;
        BootstrapConfigStore bootstrapConfigStore = configStore;
        BootstrapSeedConfig bootstrap2 = bootstrapConfigStore != null ?
            bootstrapConfigStore.applySignedBootstrapPayload(payload) :
            null;
        if (bootstrap2 == null) {
            Log.w(TAG, source + " signed_bootstrap_payload 验签失败，继续使用备用 bootstrap");
            return;
        }
        LineStore repository = this.lineRepository;
        LineStore lineStore = repository;
        if (lineStore != null) {
            // Switches the line pool to the channels from the verified payload, together with the
            // payload's channel index and pool expiry; the second argument is passed as null.
            lineStore.selectPool(
                bootstrap2.getChannelList(),
                null,
                bootstrap2.getChannelIndex(),
                bootstrap2.getApiPoolExpiresAt());
        }
        Log.i(TAG, source + " signed_bootstrap_payload 已应用，线路数=" + bootstrap2.getChannelList().size());
    }

    /**
     * The body works like runCatching: any Throwable, such as a platform refusing clipboard
     * access, becomes a failure and the method returns an empty seed. Only the first clip item
     * whose text yields a token is used, so a later item is not tried even if that seed later
     * fails acceptSeed.
     */
    private final InstallTokenSeed extractFromClipboard(Context context) {
        Object result;
        search: {
            try {
                Object systemService = context.getSystemService("clipboard");
                ClipboardManager clipboard;
                if (systemService instanceof ClipboardManager) {
                    clipboard = (ClipboardManager) systemService;
                } else {
                    clipboard = null;
                }
                if (clipboard == null) {
                    result = new InstallTokenSeed();
                } else {
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    if (primaryClip != null) {
                        int itemCount = primaryClip.getItemCount();
                        for (int i = 0; i < itemCount; i++) {
                            ClipData.Item itemAt = primaryClip.getItemAt(i);
                            CharSequence charSequence;
                            String str;
                            // Items that are null or have no text are parsed as an empty string,
                            // which parseInstallTokenSeed turns into an empty seed.
                            if (itemAt != null && (charSequence = itemAt.coerceToText(context)) != null) {
                                str = charSequence.toString();
                            } else {
                                str = null;
                            }
                            if (str == null) {
                                str = "";
                            }
                            InstallTokenSeed seed = parseInstallTokenSeed(str);
                            if (!seed.hasToken()) {
                                seed = null;
                            }
                            if (seed != null) {
                                result = seed;
                                break search;
                            }
                        }
                        result = new InstallTokenSeed();
                    } else {
                        result = new InstallTokenSeed();
                    }
                }
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            // Only the exception class name is logged, not its message.
            Log.w(TAG, "读取剪贴板 install_token 失败 type=".concat(failure.getClass().getSimpleName()));
        }
        InstallTokenSeed fallback = new InstallTokenSeed();
        return (InstallTokenSeed) (result instanceof Result.Failure ? fallback : result);
    }

    /**
     * A null intent or an intent without data gives an empty seed.
     */
    private final InstallTokenSeed extractFromIntent(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data != null) {
            return extractFromUri(data);
        }
        return new InstallTokenSeed();
    }

    /**
     * The token comes from install_token, then token, then the first TOKEN_REGEX match anywhere in
     * the whole URI text. A parameter that is present but blank stops that chain and gives an
     * empty seed. The other fields are optional and can be empty; acceptSeed decides whether the
     * seed is usable.
     */
    private final InstallTokenSeed extractFromUri(Uri uri) {
        String token = uri.getQueryParameter("install_token");
        if (token == null) {
            token = uri.getQueryParameter("token");
            if (token == null) {
                MatchResult match = TOKEN_REGEX.find(uri.toString(), 0);
                if (match != null) {
                    token = match.getValue();
                } else {
                    token = null;
                }
                if (token == null) {
                    token = "";
                }
            }
        }
        if (StringsKt.isBlank(token)) {
            return new InstallTokenSeed();
        }
        String trim = StringsKt.trim(token).toString();
        // firstQuery skips blank values, so channel_no= with no value falls through to channel,
        // channelCode and channel_code.
        String first = firstQuery(uri, "channel_no", "channel", "channelCode", "channel_code");
        String firstQuery = firstQuery(uri, "sub_channel_no", "subChannelNo", "sub_channel_code", "subChannelCode");
        // Numbers that do not parse become 0, e.g. product_id=abc gives 0; toSignaturePayload
        // leaves 0 out.
        Integer intOrNull = StringsKt.toIntOrNull(firstQuery(uri, new String[]{"product_id", "productId"}[0], new String[]{"product_id", "productId"}[1]));
        int productId = intOrNull != null ? intOrNull.intValue() : 0;
        Integer intOrNull2 = StringsKt.toIntOrNull(firstQuery(uri, new String[]{"channel_product_id", "channelProductId"}[0], new String[]{"channel_product_id", "channelProductId"}[1]));
        int channelProductId = intOrNull2 != null ? intOrNull2.intValue() : 0;
        String traceId2 = firstQuery(uri, new String[]{"visit_trace_id", "landing_trace_id"}[0], new String[]{"visit_trace_id", "landing_trace_id"}[1]);
        String download = firstQuery(uri, new String[]{"download_click_trace_id", "click_trace_id", "trace_id"}[0], new String[]{"download_click_trace_id", "click_trace_id", "trace_id"}[1], new String[]{"download_click_trace_id", "click_trace_id", "trace_id"}[2]);
        String signedBootstrap = firstQuery(uri, new String[]{"signed_bootstrap_payload", "bootstrap_payload"}[0], new String[]{"signed_bootstrap_payload", "bootstrap_payload"}[1]);
        // The first non-blank of six key names wins, so install_token_issued_at=1700 beats
        // timestamp=1600; the value stays a string and isFreshEnvelope parses it as epoch seconds.
        String issuedAt = firstQuery(uri, new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[0], new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[1], new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[2], new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[3], new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[4], new String[]{"install_token_issued_at", "token_issued_at", "issued_at", "install_token_ts", "token_ts", "timestamp"}[5]);
        String expiresAt = firstQuery(uri, new String[]{"install_token_expires_at", "token_expires_at", "expires_at"}[0], new String[]{"install_token_expires_at", "token_expires_at", "expires_at"}[1], new String[]{"install_token_expires_at", "token_expires_at", "expires_at"}[2]);
        String nonce = firstQuery(uri, new String[]{"install_token_nonce", "token_nonce", "nonce"}[0], new String[]{"install_token_nonce", "token_nonce", "nonce"}[1], new String[]{"install_token_nonce", "token_nonce", "nonce"}[2]);
        String sign = firstQuery(uri, new String[]{"install_token_sign", "token_sign", "signature", "sign"}[0], new String[]{"install_token_sign", "token_sign", "signature", "sign"}[1], new String[]{"install_token_sign", "token_sign", "signature", "sign"}[2], new String[]{"install_token_sign", "token_sign", "signature", "sign"}[3]);
        String signatureAlg = firstQuery(uri, new String[]{"install_token_signature_alg", "token_signature_alg", "signature_alg"}[0], new String[]{"install_token_signature_alg", "token_signature_alg", "signature_alg"}[1], new String[]{"install_token_signature_alg", "token_signature_alg", "signature_alg"}[2]);
        return new InstallTokenSeed(trim, first, firstQuery, productId, channelProductId, traceId2, download, issuedAt, expiresAt, nonce, sign, signatureAlg, signedBootstrap);
    }

    /**
     * Only text that starts with "{" and ends with "}" after trimming is parsed, and a JSON syntax
     * error gives an empty seed. Top-level keys win over those inside install_token_envelope, and
     * the two levels use different names for the envelope fields, e.g. install_token_issued_at at
     * top level against issued_at in the envelope.
     */
    private final InstallTokenSeed extractFromJson(String raw) {
        String trimmed;
        trimmed = StringsKt.trim(raw).toString();
        if (StringsKt.startsWith(trimmed, "{", false) && StringsKt.endsWith(trimmed, "}", false)) {
        } else {
            trimmed = null;
        }
        if (trimmed == null) {
            return new InstallTokenSeed();
        }
        Object parsed;
        try {
            parsed = new JSONObject(trimmed);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        final JSONObject json = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
        if (json == null) {
            return new InstallTokenSeed();
        }
        final JSONObject envelope = json.optJSONObject("install_token_envelope");
        // optString returns an empty string for a missing key, so the blank checks here decide
        // whether to fall back to the envelope.
        String installToken = json.optString("install_token");
        if (StringsKt.isBlank(installToken)) {
            if (envelope != null) {
                installToken = envelope.optString("install_token");
            } else {
                installToken = null;
            }
            if (installToken == null) {
                installToken = "";
            }
        }
        if (StringsKt.isBlank(installToken)) {
            return new InstallTokenSeed();
        }
        String channelNo = json.optString("channel_no");
        if (StringsKt.isBlank(channelNo)) {
            String fromEnvelope = envelope != null ? envelope.optString("channel_no") : null;
            channelNo = fromEnvelope == null ? "" : fromEnvelope;
        }
        String subChannelNo = json.optString("sub_channel_no");
        if (StringsKt.isBlank(subChannelNo)) {
            String fromEnvelope = envelope != null ? envelope.optString("sub_channel_no") : null;
            subChannelNo = fromEnvelope == null ? "" : fromEnvelope;
        }
        // The envelope value is only the default: a top-level product_id of 0 still wins over an
        // envelope value of 7, while a missing top-level key gives 7.
        int productId = json.optInt("product_id", envelope != null ? envelope.optInt("product_id", 0) : 0);
        int channelProductId = json.optInt("channel_product_id", envelope != null ? envelope.optInt("channel_product_id", 0) : 0);
        String visitTraceId = json.optString("visit_trace_id");
        if (StringsKt.isBlank(visitTraceId)) {
            String fromEnvelope = envelope != null ? envelope.optString("visit_trace_id") : null;
            visitTraceId = fromEnvelope == null ? "" : fromEnvelope;
        }
        String downloadClickTraceId = json.optString("download_click_trace_id");
        if (StringsKt.isBlank(downloadClickTraceId)) {
            String fromEnvelope = envelope != null ? envelope.optString("download_click_trace_id") : null;
            downloadClickTraceId = fromEnvelope == null ? "" : fromEnvelope;
        }
        String signedBootstrapPayload = json.optString("signed_bootstrap_payload");
        // The bootstrap payload is read only from the top level, never from the envelope.
        String bootstrapPayload = StringsKt.isBlank(signedBootstrapPayload) ? json.optString("bootstrap_payload") : signedBootstrapPayload;
        String issuedAt = json.optString("install_token_issued_at");
        if (StringsKt.isBlank(issuedAt)) {
            if (envelope != null) {
                issuedAt = envelope.optString("issued_at");
            } else {
                issuedAt = null;
            }
            if (issuedAt == null) {
                issuedAt = "";
            }
        }
        String expiresAt = json.optString("install_token_expires_at");
        if (StringsKt.isBlank(expiresAt)) {
            if (envelope != null) {
                expiresAt = envelope.optString("expires_at");
            } else {
                expiresAt = null;
            }
            if (expiresAt == null) {
                expiresAt = "";
            }
        }
        String nonce = json.optString("install_token_nonce");
        if (StringsKt.isBlank(nonce)) {
            if (envelope != null) {
                nonce = envelope.optString("nonce");
            } else {
                nonce = null;
            }
            if (nonce == null) {
                nonce = "";
            }
        }
        // Three sources are tried in turn: install_token_sign, install_token_signature, then the
        // envelope's signature.
        String signature = json.optString("install_token_sign");
        if (StringsKt.isBlank(signature)) {
            signature = json.optString("install_token_signature");
        }
        if (StringsKt.isBlank(signature)) {
            if (envelope != null) {
                signature = envelope.optString("signature");
            } else {
                signature = null;
            }
            if (signature == null) {
                signature = "";
            }
        }
        String signatureAlg = json.optString("install_token_signature_alg");
        if (StringsKt.isBlank(signatureAlg)) {
            String fromEnvelope = null;
            if (envelope != null) {
                fromEnvelope = envelope.optString("signature_alg");
            }
            signatureAlg = fromEnvelope != null ? fromEnvelope : "";
        }
        return new InstallTokenSeed(installToken, channelNo, subChannelNo, productId, channelProductId, visitTraceId, downloadClickTraceId, issuedAt, expiresAt, nonce, signature, signatureAlg, bootstrapPayload);
    }

    private final InstallTokenSeed parseInstallTokenSeed(String raw) {
        String normalized;
        InstallTokenSeed jsonSeed;
        InstallTokenSeed tokenSeed;
        InstallTokenSeed directToken;
        InstallTokenSeed tokenSeed2 = null;
        normalized = normalizeClipboardText(raw);
        if (StringsKt.isBlank(normalized)) {
            return new InstallTokenSeed();
        }
        jsonSeed = extractFromJson(normalized);
        if (jsonSeed.hasToken()) {
        } else {
            jsonSeed = null;
        }
        if (jsonSeed != null) {
            return jsonSeed;
        }
        int schemeIndex = StringsKt.indexOf(normalized, "txsppj://install", 0, true);
        if (schemeIndex >= 0) {
            final String substring = normalized.substring(schemeIndex);
            Uri parse = Uri.parse(substringBeforeWhitespace(substring));
            if (parse.getScheme() == null) {
                parse = null;
            }
            if (parse != null) {
                tokenSeed = extractFromUri(parse);
                if (!tokenSeed.hasToken()) {
                    tokenSeed = null;
                }
                if (tokenSeed != null) {
                    return tokenSeed;
                }
            }
        }
        Uri directUri = Uri.parse(normalized);
        // Opaque URIs such as "mailto:x" are dropped because getQueryParameter throws on
        // non-hierarchical URIs in Android.
        if (directUri.getScheme() == null || directUri.isOpaque()) {
            directUri = null;
        }
        if (directUri != null) {
            directToken = extractFromUri(directUri);
            if (!directToken.hasToken()) {
                directToken = null;
            }
            if (directToken != null) {
                return directToken;
            }
        }
        if (StringsKt.contains(normalized, "install_token=", false) || StringsKt.contains(normalized, "token=", false)) {
            // Text with no "?" is used whole, so "install_token=itk_...&nonce=..." becomes the
            // query of the claim URI.
            String query = StringsKt.substringAfter(normalized, "?", normalized);
            // The fixed https base only gives Uri a hierarchical URI to read query parameters
            // from.
            Uri claimUri = Uri.parse("https://local.invalid/claim?".concat(query));
            final InstallTokenSeed claimSeed = extractFromUri(claimUri);
            if (claimSeed.hasToken()) {
                tokenSeed2 = claimSeed;
            }
            if (tokenSeed2 != null) {
                return tokenSeed2;
            }
        }
        final MatchResult match = TOKEN_REGEX.find(normalized, 0);
        if (match != null) {
            final String value = match.getValue();
            return new InstallTokenSeed(value, "", "", 0, 0, "", "", "", "", "", "", "", "");
        }
        return new InstallTokenSeed();
    }

    private final String normalizeClipboardText(String raw) {
        final String trimmed = StringsKt.trim(raw).toString();
        final String ampersandFixed = StringsKt.replace(trimmed, "&amp;", "&", false);
        final String unicodeFixed = StringsKt.replace(ampersandFixed, "\\u0026", "&", false);
        return StringsKt.replace(unicodeFixed, "\\/", "/", false);
    }

    /**
     * Returns everything before the first whitespace, double quote, single quote or '<', or the
     * whole string if there is none; if the first character is one of these, the result is empty.
     */
    private final String substringBeforeWhitespace(String raw) {
        int index = 0;
        int length = raw.length();
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            }
            char charAt = raw.charAt(index);
            if (CharsKt.isWhitespace(charAt) || charAt == '"' || charAt == '\'' || charAt == '<') {
                break;
            }
            index++;
        }
        if (index < 0) {
            return raw;
        }
        String substring = raw.substring(0, index);
        return substring;
    }

    /**
     * Keys are tried in the order given, and a value is trimmed before the blank check; if no key
     * has a non-blank value the result is an empty string, never null.
     */
    private final String firstQuery(Uri uri, String... keys) {
        String str1;
        int length = keys.length;
        int i = 0;

        while (i < length) {
            final String queryParameter = uri.getQueryParameter(keys[i]);
            final String trimmed = queryParameter != null ? StringsKt.trim(queryParameter).toString() : null;
            str1 = "";
            if (trimmed == null) {
            } else {
                str1 = trimmed;
            }
            if (!StringsKt.isBlank(str1)) {
                return str1;
            }
            i += 1;
        }
        return "";
    }

    private final boolean isSafeNonce(String nonce) {
        return NONCE_REGEX.matches(nonce);
    }

    /**
     * Non-numeric times fail. Otherwise the envelope passes only if issued_at is positive,
     * expires_at is after issued_at and after now, issued_at is at most 60 seconds in the future,
     * and the span is at most TOKEN_ENVELOPE_TTL_SECONDS. For example, with now = 1000, issued 990
     * and expiry 2500 it passes (span 1510); expiry 2791 fails (span 1801).
     */
    private final boolean isFreshEnvelope(InstallTokenSeed seed) {
        final Long issuedAt = StringsKt.toLongOrNull(seed.getIssuedAt());
        if (issuedAt == null) {
            return false;
        }
        final long epochSeconds = issuedAt;
        final Long expiresAt = StringsKt.toLongOrNull(seed.getExpiresAt());
        if (expiresAt == null) {
            return false;
        }
        final long expectedExpiresAt = expiresAt;
        long now = System.currentTimeMillis() / 1000;

        if (epochSeconds > 0 && expectedExpiresAt > epochSeconds && epochSeconds <= now + 60 && expectedExpiresAt > now &&
            expectedExpiresAt - epochSeconds <= TOKEN_ENVELOPE_TTL_SECONDS) {
            return true;
        }
        return false;
    }

    /**
     * Only the token and the five signing fields must be non-blank; channel, product and trace
     * fields are optional.
     */
    private final boolean hasSignedEnvelope(InstallTokenSeed seed) {
        return StringsKt.isBlank(seed.getInstallToken()) ^ true &&
            StringsKt.isBlank(seed.getIssuedAt()) ^ true &&
            StringsKt.isBlank(seed.getExpiresAt()) ^ true &&
            StringsKt.isBlank(seed.getNonce()) ^ true &&
            StringsKt.isBlank(seed.getSignature()) ^ true &&
            StringsKt.isBlank(seed.getSignatureAlg()) ^ true;
    }

    /**
     * The five required fields are added first, in a fixed order, with the algorithm name
     * upper-cased. Optional fields are added only when set, so a blank channel or a product id of
     * 0 is left out of the signed data entirely.
     */
    private final Map<String, Object> toSignaturePayload(InstallTokenSeed seed) {
        String upperCase;
        final Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("install_token", seed.getInstallToken());
        payload.put("issued_at", seed.getIssuedAt());
        payload.put("expires_at", seed.getExpiresAt());
        payload.put("nonce", seed.getNonce());
        upperCase = seed.getSignatureAlg().toUpperCase(Locale.ROOT);
        payload.put("signature_alg", upperCase);
        String channelNo = seed.getChannelNo();
        if (!StringsKt.isBlank(channelNo)) {
            payload.put("channel_no", seed.getChannelNo());
        }
        String subChannelNo = seed.getSubChannelNo();
        if (!StringsKt.isBlank(subChannelNo)) {
            payload.put("sub_channel_no", seed.getSubChannelNo());
        }
        int productId = seed.getProductId();
        if (productId > 0) {
            payload.put("product_id", Integer.valueOf(seed.getProductId()));
        }
        int channelProductId = seed.getChannelProductId();
        if (channelProductId > 0) {
            payload.put("channel_product_id", Integer.valueOf(seed.getChannelProductId()));
        }
        String visitTraceId = seed.getVisitTraceId();
        if (!StringsKt.isBlank(visitTraceId)) {
            payload.put("visit_trace_id", seed.getVisitTraceId());
        }
        String downloadClickTraceId = seed.getDownloadClickTraceId();
        if (!StringsKt.isBlank(downloadClickTraceId)) {
            payload.put("download_click_trace_id", seed.getDownloadClickTraceId());
        }
        return payload;
    }

    /**
     * Values of 12 characters or fewer become a fixed mask. Longer values keep the first 4 and
     * last 6 characters, so a 20-character "itk_abcdefghijklmnop" becomes "itk_****klmnop".
     */
    private final String redact(String value) {
        if (value.length() <= 12) {
            return "itk_****";
        }
        final String prefix = StringsKt.take(value, 4);
        int takeLast = 6;
        if (value.length() <= 6) {
            takeLast = value.length();
        }
        final int length = value.length();
        final String substring = value.substring(length - takeLast);
        return prefix + "****" + substring;
    }

    /**
     * Holds no members; it exists only as the static Companion field's type.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Overload that takes the marker argument and delegates to the private constructor, which
         * is how the Companion field is built.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
