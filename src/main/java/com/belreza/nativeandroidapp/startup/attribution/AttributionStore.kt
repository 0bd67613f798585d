/*
 * Persists install-attribution state in two places: a private SharedPreferences file holds claim,
 * seed, channel and version fields, and a SecureCredentialStore holds signing credentials and
 * credential-refresh proofs. Instances come only from create, which runs legacy-secret migration
 * before handing the store out. read merges both stores into an AttributionContext and mints a
 * persistent app install id on first need, while readForClickCapture leaves the secure store
 * untouched. The claim, seed, token, channel and discard writers are synchronized on the instance
 * and commit with apply, and readSigningCredential hands out a stored credential only while it is
 * unexpired and bound to the current claim and channel.
 */
package com.belreza.nativeandroidapp.startup.attribution

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import api.signing.SigningCredential
import java.util.UUID
import java.util.regex.Pattern

/**
 * preferences holds the plain fields, secureCredentials the signing and refresh values, and
 * appContext is the application context used for package info and ANDROID_ID.
 */
class AttributionStore private constructor(
    private val preferences: SharedPreferences,
    private val secureCredentials: SecureCredentialStore,
    private val appContext: Context,
) {
    /**
     * Overwrites every plain claim field with exactly what the context holds, blanks and zeros
     * included, unlike saveInstallSeed, which skips blank or non-positive values and so keeps
     * earlier ones.
     */
    @Synchronized
    fun saveClaim(context: AttributionContext) {
        preferences.edit()
            .putString(KEY_INSTALL_TOKEN, context.installToken)
            .putString(KEY_APP_INSTALL_ID, context.appInstallId)
            .putLong(KEY_INSTALL_CLAIM_ID, context.installClaimId)
            .putString(KEY_INSTALL_TRACE_ID, context.installTraceId)
            .putString(KEY_CHANNEL_NO, context.channelNo)
            .putString(KEY_SUB_CHANNEL_NO, context.subChannelNo)
            .putInt(KEY_PRODUCT_ID, context.productId)
            .putInt(KEY_CHANNEL_PRODUCT_ID, context.channelProductId)
            .putString(KEY_VISIT_TRACE_ID, context.visitTraceId)
            .putString(KEY_DOWNLOAD_CLICK_TRACE_ID, context.downloadClickTraceId)
            .putString(KEY_WALLE_CHANNEL, context.walleChannel)
            .putString(KEY_OP_CHANNEL, context.opChannel)
            .putString(KEY_ATTRIBUTION_SOURCE, context.attributionSource)
            .putString(KEY_PACKAGE_NAME, context.packageName)
            .putString(KEY_VERSION_CODE, context.versionCode)
            .putString(KEY_VERSION_NAME, context.versionName)
            .putString(KEY_APK_SHA256, context.apkSha256)
            .putString(KEY_INSTALL_TOKEN_ISSUED_AT, context.installTokenIssuedAt)
            .putString(KEY_INSTALL_TOKEN_EXPIRES_AT, context.installTokenExpiresAt)
            .putString(KEY_INSTALL_TOKEN_NONCE, context.installTokenNonce)
            .putString(KEY_INSTALL_TOKEN_SIGNATURE, context.installTokenSignature)
            .putString(KEY_INSTALL_TOKEN_SIGNATURE_ALG, context.installTokenSignatureAlg)
            .apply()
        // The refresh proof goes to the secure store as a second write after the preferences
        // batch, so the two stores are not updated in one atomic step, and an unsynchronized read
        // between them can mix old and new values.
        secureCredentials.putStrings(
            mapOf(
                KEY_CREDENTIAL_REFRESH_ISSUED_AT to context.credentialRefreshIssuedAt,
                KEY_CREDENTIAL_REFRESH_EXPIRES_AT to context.credentialRefreshExpiresAt,
                KEY_CREDENTIAL_REFRESH_NONCE to context.credentialRefreshNonce,
                KEY_CREDENTIAL_REFRESH_SIGNATURE to context.credentialRefreshSignature,
                KEY_CREDENTIAL_REFRESH_SIGNATURE_ALG to context.credentialRefreshSignatureAlg,
            )
        )
    }

    /**
     * Accepts a null DTO and is all-or-nothing: nothing is stored unless both timestamps are
     * positive and the nonce and signature are non-blank, so a partial proof never overwrites a
     * complete earlier one.
     */
    fun saveCredentialRefresh(dto: CredentialRefreshDto?) {
        val issuedAt = dto?.issuedAt ?: 0L
        val expiresAt = dto?.expiresAt ?: 0L
        val nonce = dto?.nonce?.trim().orEmpty()
        // Falls back to the sign field only when signature is blank after trimming; for example,
        // signature "  " with sign " abc " yields "abc".
        val signature = dto?.signature?.trim().orEmpty().ifBlank { dto?.sign?.trim().orEmpty() }
        val signatureAlg = dto?.signatureAlg?.trim().orEmpty()
        // A null DTO gives issuedAt 0, so it returns here without touching the secure store.
        if (issuedAt <= 0L || expiresAt <= 0L || nonce.isBlank() || signature.isBlank()) return
        secureCredentials.putStrings(
            mapOf(
                KEY_CREDENTIAL_REFRESH_ISSUED_AT to issuedAt.toString(),
                KEY_CREDENTIAL_REFRESH_EXPIRES_AT to expiresAt.toString(),
                KEY_CREDENTIAL_REFRESH_NONCE to nonce,
                KEY_CREDENTIAL_REFRESH_SIGNATURE to signature,
                KEY_CREDENTIAL_REFRESH_SIGNATURE_ALG to signatureAlg.ifBlank { "HMAC-SHA256" },
            )
        )
    }

    /**
     * The default argument calls read(), which already migrates legacy secrets; the explicit
     * migration below covers callers that pass their own context.
     */
    fun readSigningCredential(context: AttributionContext = read()): SigningCredential? {
        // Migration must come first so that a credential still sitting in plain preferences is
        // readable through the secure store below.
        migrateLegacySecrets(preferences, secureCredentials)
        val credentialId = secureCredentials.getString(KEY_SIGNING_CREDENTIAL_ID)
        val secret = secureCredentials.getString(KEY_SIGNING_SECRET)
        val issuedAt = secureCredentials.getString(KEY_SIGNING_ISSUED_AT).toLongOrNull() ?: 0L
        val expiresAt = secureCredentials.getString(KEY_SIGNING_EXPIRES_AT).toLongOrNull() ?: 0L
        // Expiry is in seconds and inclusive: with expiresAt 1000 and a clock of 1000500 ms, 1000
        // <= 1000 and the credential counts as expired; unparsable timestamps become 0 and are
        // rejected too.
        if (credentialId.isBlank() || secret.isBlank() || issuedAt <= 0L || expiresAt <= System.currentTimeMillis() / 1000L) return null
        val binding = SigningCredentialBinding(
            appInstallId = secureCredentials.getString(KEY_SIGNING_APP_INSTALL_ID),
            installClaimId = secureCredentials.getString(KEY_SIGNING_INSTALL_CLAIM_ID).toLongOrNull() ?: 0L,
            deviceId = secureCredentials.getString(KEY_SIGNING_DEVICE_ID),
            channelNo = secureCredentials.getString(KEY_SIGNING_CHANNEL_NO),
            subChannelNo = secureCredentials.getString(KEY_SIGNING_SUB_CHANNEL_NO),
        )
        // The stored binding is checked against the supplied context, so a credential issued for
        // another claim, device or channel is not returned even when it is still unexpired.
        if (!context.hasClaim() || !context.hasChannel() || !AttributionBindingPolicy.INSTANCE.matchesCredentialBinding(binding, context)) {
            return null
        }
        // Arguments are positional, with the secret ahead of the credential id, so this order must
        // follow the SigningCredential constructor; a blank stored algorithm falls back to
        // HMAC-SHA256.
        return SigningCredential(
            secret,
            credentialId,
            issuedAt,
            expiresAt,
            binding.appInstallId,
            binding.installClaimId,
            binding.deviceId,
            binding.channelNo,
            binding.subChannelNo,
            secureCredentials.getString(KEY_SIGNING_SIGNATURE_ALG).ifBlank { "HMAC-SHA256" },
        )
    }

    /**
     * Writes all ten signing fields in one putStrings call without validation; blank or expired
     * values are filtered out later by readSigningCredential.
     */
    fun saveSigningCredential(credential: SigningCredential) {
        secureCredentials.putStrings(
            mapOf(
                KEY_SIGNING_CREDENTIAL_ID to credential.credentialId,
                KEY_SIGNING_SECRET to credential.secret,
                KEY_SIGNING_ISSUED_AT to credential.issuedAt.toString(),
                KEY_SIGNING_EXPIRES_AT to credential.expiresAt.toString(),
                KEY_SIGNING_SIGNATURE_ALG to credential.signatureAlg,
                KEY_SIGNING_APP_INSTALL_ID to credential.appInstallId,
                KEY_SIGNING_INSTALL_CLAIM_ID to credential.installClaimId.toString(),
                KEY_SIGNING_DEVICE_ID to credential.deviceId,
                KEY_SIGNING_CHANNEL_NO to credential.channelNo,
                KEY_SIGNING_SUB_CHANNEL_NO to credential.subChannelNo,
            )
        )
    }

    private fun getOrCreateAppInstallId(): String {
        val existing = preferences.getString(KEY_APP_INSTALL_ID, "").orEmpty()
        if (existing.isNotBlank()) return existing
        synchronized(this) {
            val lockedExisting = preferences.getString(KEY_APP_INSTALL_ID, "").orEmpty()
            if (lockedExisting.isNotBlank()) return lockedExisting
            // apply updates the in-memory preferences at once, so the next read sees the new id
            // even before the write reaches disk; a later saveClaim with a blank appInstallId
            // would clear it and cause a fresh id.
            return "app_${UUID.randomUUID()}".also { generated ->
                preferences.edit().putString(KEY_APP_INSTALL_ID, generated).apply()
            }
        }
    }

    /**
     * A zero or negative value leaves any previously stored value in place instead of clearing it.
     */
    private fun SharedPreferences.Editor.putIntIfPositive(key: String, value: Int): SharedPreferences.Editor {
        if (value > 0) putInt(key, value)
        return this
    }

    /**
     * Stores the trimmed value; a blank value leaves the prior entry untouched.
     */
    private fun SharedPreferences.Editor.putStringIfNotBlank(key: String, value: String): SharedPreferences.Editor {
        val normalized = value.trim()
        if (normalized.isNotBlank()) putString(key, normalized)
        return this
    }

    /**
     * The flag both triggers migration and decides whether refresh fields come from the secure
     * store; package and version fall back to live package info when nothing is stored, and
     * building the context may persist a new app install id.
     */
    private fun readContext(migrateSecureCredentialsIfNeeded: Boolean): AttributionContext {
        if (migrateSecureCredentialsIfNeeded) migrateLegacySecrets(preferences, secureCredentials)
        val deviceId = readDeviceId()
        return AttributionContext(
            installToken = preferences.getString(KEY_INSTALL_TOKEN, "").orEmpty(),
            appInstallId = getOrCreateAppInstallId(),
            installClaimId = preferences.getLong(KEY_INSTALL_CLAIM_ID, 0L),
            installTraceId = preferences.getString(KEY_INSTALL_TRACE_ID, "").orEmpty(),
            channelNo = preferences.getString(KEY_CHANNEL_NO, "").orEmpty(),
            subChannelNo = preferences.getString(KEY_SUB_CHANNEL_NO, "").orEmpty(),
            productId = preferences.getInt(KEY_PRODUCT_ID, 0),
            channelProductId = preferences.getInt(KEY_CHANNEL_PRODUCT_ID, 0),
            visitTraceId = preferences.getString(KEY_VISIT_TRACE_ID, "").orEmpty(),
            downloadClickTraceId = preferences.getString(KEY_DOWNLOAD_CLICK_TRACE_ID, "").orEmpty(),
            deviceId = deviceId,
            walleChannel = preferences.getString(KEY_WALLE_CHANNEL, "").orEmpty(),
            opChannel = preferences.getString(KEY_OP_CHANNEL, "").orEmpty(),
            attributionSource = preferences.getString(KEY_ATTRIBUTION_SOURCE, "").orEmpty(),
            packageName = preferences.getString(KEY_PACKAGE_NAME, "").orEmpty().ifBlank { appContext.packageName },
            versionCode = preferences.getString(KEY_VERSION_CODE, "").orEmpty().ifBlank { readVersionCode() },
            versionName = preferences.getString(KEY_VERSION_NAME, "").orEmpty().ifBlank { readVersionName() },
            apkSha256 = preferences.getString(KEY_APK_SHA256, "").orEmpty(),
            installTokenIssuedAt = preferences.getString(KEY_INSTALL_TOKEN_ISSUED_AT, "").orEmpty(),
            installTokenExpiresAt = preferences.getString(KEY_INSTALL_TOKEN_EXPIRES_AT, "").orEmpty(),
            installTokenNonce = preferences.getString(KEY_INSTALL_TOKEN_NONCE, "").orEmpty(),
            installTokenSignature = preferences.getString(KEY_INSTALL_TOKEN_SIGNATURE, "").orEmpty(),
            installTokenSignatureAlg = preferences.getString(KEY_INSTALL_TOKEN_SIGNATURE_ALG, "").orEmpty(),
            credentialRefreshIssuedAt = readContextRefresh(migrateSecureCredentialsIfNeeded, KEY_CREDENTIAL_REFRESH_ISSUED_AT),
            credentialRefreshExpiresAt = readContextRefresh(migrateSecureCredentialsIfNeeded, KEY_CREDENTIAL_REFRESH_EXPIRES_AT),
            credentialRefreshNonce = readContextRefresh(migrateSecureCredentialsIfNeeded, KEY_CREDENTIAL_REFRESH_NONCE),
            credentialRefreshSignature = readContextRefresh(migrateSecureCredentialsIfNeeded, KEY_CREDENTIAL_REFRESH_SIGNATURE),
            credentialRefreshSignatureAlg = readContextRefresh(migrateSecureCredentialsIfNeeded, KEY_CREDENTIAL_REFRESH_SIGNATURE_ALG),
        )
    }

    // Secure credentials are only read when the caller allows touching the secure store.
    private fun readContextRefresh(migrateSecureCredentialsIfNeeded: Boolean, key: String): String {
        // With the flag false every refresh field is empty, so click-capture contexts never carry
        // a refresh proof.
        return if (migrateSecureCredentialsIfNeeded) secureCredentials.getString(key) else ""
    }

    /**
     * ANDROID_ID may be null, which becomes "".
     */
    private fun readDeviceId(): String = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /**
     * Compare-and-delete: removal happens only if the stored token equals rejectedToken and the
     * stored install id, channel and claim id still equal the context's; absent keys read as "" or
     * 0, so a context with an empty channel matches an unset channel.
     */
    @Synchronized
    internal fun discardRejectedSeed(context: AttributionContext, rejectedToken: String): Boolean {
        // A mismatch means the store changed since the context was read, so it returns false and
        // deletes nothing.
        if (preferences.getString(KEY_INSTALL_TOKEN, "") != rejectedToken ||
            preferences.getString(KEY_APP_INSTALL_ID, "") != context.appInstallId ||
            preferences.getString(KEY_CHANNEL_NO, "") != context.channelNo ||
            preferences.getLong(KEY_INSTALL_CLAIM_ID, 0L) != context.installClaimId
        ) return false
        // Clears the token and its proof fields but keeps channel_no, the walle and op channels
        // and the app install id.
        preferences.edit()
            .remove(KEY_INSTALL_TOKEN)
            .remove(KEY_INSTALL_TOKEN_ISSUED_AT)
            .remove(KEY_INSTALL_TOKEN_EXPIRES_AT)
            .remove(KEY_INSTALL_TOKEN_NONCE)
            .remove(KEY_INSTALL_TOKEN_SIGNATURE)
            .remove(KEY_INSTALL_TOKEN_SIGNATURE_ALG)
            .also { editor ->
                if (!context.hasClaim()) {
                    // Without a claim, the seed-supplied sub channel, product ids and trace ids
                    // are dropped as well, so a later seed starts from empty.
                    editor.remove(KEY_SUB_CHANNEL_NO)
                        .remove(KEY_PRODUCT_ID)
                        .remove(KEY_CHANNEL_PRODUCT_ID)
                        .remove(KEY_VISIT_TRACE_ID)
                        .remove(KEY_DOWNLOAD_CLICK_TRACE_ID)
                }
            }
            .apply()
        // true only means the removal was queued through apply.
        return true
    }

    /**
     * Full read: migrates legacy secrets and includes the secure refresh fields.
     */
    fun read(): AttributionContext {
        return readContext(migrateSecureCredentialsIfNeeded = true)
    }

    /**
     * Skips migration and every secure-store read; refresh fields come back empty.
     */
    internal fun readForClickCapture(): AttributionContext = readContext(migrateSecureCredentialsIfNeeded = false)

    /**
     * Merges rather than replaces: the token is always overwritten (trimmed), while the other
     * fields change only when the seed gives a non-blank string or a positive id.
     */
    @Synchronized
    fun saveInstallSeed(seed: InstallTokenSeed) {
        // A seed for which hasToken() is false writes nothing at all.
        if (!seed.hasToken()) return
        val editor = preferences.edit()
            .putString(KEY_INSTALL_TOKEN, seed.installToken.trim())
            .putStringIfNotBlank(KEY_SUB_CHANNEL_NO, seed.subChannelNo)
            .putIntIfPositive(KEY_PRODUCT_ID, seed.productId)
            .putIntIfPositive(KEY_CHANNEL_PRODUCT_ID, seed.channelProductId)
            .putStringIfNotBlank(KEY_VISIT_TRACE_ID, seed.visitTraceId)
            .putStringIfNotBlank(KEY_DOWNLOAD_CLICK_TRACE_ID, seed.downloadClickTraceId)
            .putStringIfNotBlank(KEY_INSTALL_TOKEN_ISSUED_AT, seed.issuedAt)
            .putStringIfNotBlank(KEY_INSTALL_TOKEN_EXPIRES_AT, seed.expiresAt)
            .putStringIfNotBlank(KEY_INSTALL_TOKEN_NONCE, seed.nonce)
            .putStringIfNotBlank(KEY_INSTALL_TOKEN_SIGNATURE, seed.signature)
            .putStringIfNotBlank(KEY_INSTALL_TOKEN_SIGNATURE_ALG, seed.signatureAlg)
        // A recorded walle channel takes precedence, so the seed's channel is written only when no
        // walle channel has been stored.
        if (preferences.getString(KEY_WALLE_CHANNEL, "").orEmpty().isBlank()) {
            editor.putStringIfNotBlank(KEY_CHANNEL_NO, seed.channelNo)
        }
        editor.apply()
    }

    @Synchronized
    fun saveInstallToken(token: String) {
        // Blank tokens are ignored, so an existing token is never cleared here.
        if (token.isBlank()) return
        preferences.edit().putString(KEY_INSTALL_TOKEN, token.trim()).apply()
    }

    /**
     * Returns null for a channel that fails normalization; otherwise the binding policy resolves
     * the new walle channel against the current stored state and its decision is persisted.
     */
    @Synchronized
    internal fun saveWalleChannel(channel: String, source: String = "walle"): WalleChannelDecision? {
        val normalized = normalizeChannel(channel)
        if (normalized.isBlank()) return null
        // read() runs while this monitor is held; getOrCreateAppInstallId relocks the same
        // monitor, which JVM monitors allow for the owning thread.
        val current = read()
        val decision = AttributionBindingPolicy.INSTANCE.resolveWalleChannel(
            normalized,
            current.channelNo,
            current.walleChannel,
            current.opChannel,
            current.attributionSource,
            current.hasClaim(),
        )
        // The decision's channel fields are written as given, and package and version are
        // snapshotted alongside them.
        preferences.edit()
            .putString(KEY_WALLE_CHANNEL, decision.walleChannel)
            .putString(KEY_OP_CHANNEL, decision.opChannel)
            .putString(KEY_ATTRIBUTION_SOURCE, if (decision.preservedClaimedBinding) decision.attributionSource else source)
            .putString(KEY_CHANNEL_NO, decision.channelNo)
            .putString(KEY_PACKAGE_NAME, appContext.packageName)
            .putString(KEY_VERSION_CODE, readVersionCode())
            .putString(KEY_VERSION_NAME, readVersionName())
            .apply()
        return decision
    }

    /**
     * Trims, strips one trailing ".html", then requires 1 to 64 characters that start alphanumeric
     * and continue with letters, digits, dot, underscore or hyphen; " abc-1.html " gives "abc-1",
     * "-abc" gives "", and "a.html.html" gives "a.html".
     */
    private fun normalizeChannel(channel: String): String {
        val normalized = channel.trim().removeSuffix(".html")
        if (!Pattern.compile("^[A-Za-z0-9][A-Za-z0-9._-]{0,63}$").matcher(normalized).matches()) return ""
        return normalized
    }

    /**
     * Any failure, such as the package lookup throwing, yields "", which lets readContext leave
     * the field blank.
     */
    private fun readVersionCode(): String = runCatching {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        // longVersionCode exists from API 28 (P); older devices use the deprecated int
        // versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toString() else @Suppress("DEPRECATION") packageInfo.versionCode.toString()
    }.getOrDefault("")

    private fun readVersionName(): String = runCatching {
        // versionName can be null and is mapped to "".
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.orEmpty()
    }.getOrDefault("")

    /**
     * These key strings form the on-disk layout; renaming one orphans data already stored under
     * the old name.
     */
    companion object {
        private const val PREFS_NAME = "install_attribution_store"
        private const val KEY_INSTALL_TOKEN = "install_token"
        private const val KEY_APP_INSTALL_ID = "app_install_id"
        private const val KEY_INSTALL_CLAIM_ID = "install_claim_id"
        private const val KEY_INSTALL_TRACE_ID = "install_trace_id"
        // Signing and refresh keys name entries in the secure store; they are looked for in plain
        // preferences only as legacy data to migrate.
        private const val KEY_SIGNING_CREDENTIAL_ID = "signing_credential_id"
        private const val KEY_SIGNING_SECRET = "signing_secret"
        private const val KEY_SIGNING_ISSUED_AT = "signing_issued_at"
        private const val KEY_SIGNING_EXPIRES_AT = "signing_expires_at"
        private const val KEY_CHANNEL_NO = "channel_no"
        private const val KEY_SUB_CHANNEL_NO = "sub_channel_no"
        private const val KEY_PRODUCT_ID = "product_id"
        private const val KEY_CHANNEL_PRODUCT_ID = "channel_product_id"
        private const val KEY_VISIT_TRACE_ID = "visit_trace_id"
        private const val KEY_DOWNLOAD_CLICK_TRACE_ID = "download_click_trace_id"
        private const val KEY_PACKAGE_NAME = "package_name"
        private const val KEY_VERSION_CODE = "version_code"
        private const val KEY_VERSION_NAME = "version_name"
        private const val KEY_APK_SHA256 = "apk_sha256"
        private const val KEY_INSTALL_TOKEN_ISSUED_AT = "install_token_issued_at"
        private const val KEY_INSTALL_TOKEN_EXPIRES_AT = "install_token_expires_at"
        private const val KEY_INSTALL_TOKEN_NONCE = "install_token_nonce"
        private const val KEY_INSTALL_TOKEN_SIGNATURE = "install_token_signature"
        private const val KEY_INSTALL_TOKEN_SIGNATURE_ALG = "install_token_signature_alg"
        private const val KEY_CREDENTIAL_REFRESH_ISSUED_AT = "credential_refresh_issued_at"
        private const val KEY_CREDENTIAL_REFRESH_EXPIRES_AT = "credential_refresh_expires_at"
        private const val KEY_CREDENTIAL_REFRESH_NONCE = "credential_refresh_nonce"
        private const val KEY_CREDENTIAL_REFRESH_SIGNATURE = "credential_refresh_signature"
        private const val KEY_CREDENTIAL_REFRESH_SIGNATURE_ALG = "credential_refresh_signature_alg"
        private const val KEY_SIGNING_SIGNATURE_ALG = "signing_signature_alg"
        private const val KEY_SIGNING_APP_INSTALL_ID = "signing_app_install_id"
        private const val KEY_SIGNING_INSTALL_CLAIM_ID = "signing_install_claim_id"
        private const val KEY_SIGNING_DEVICE_ID = "signing_device_id"
        private const val KEY_SIGNING_CHANNEL_NO = "signing_channel_no"
        private const val KEY_SIGNING_SUB_CHANNEL_NO = "signing_sub_channel_no"
        private const val KEY_WALLE_CHANNEL = "walle_channel"
        private const val KEY_OP_CHANNEL = "op_channel"
        private const val KEY_ATTRIBUTION_SOURCE = "attribution_source"

        // Moves signing and refresh secrets from plain preferences into the secure store when any are still present.
        private fun migrateLegacySecrets(preferences: SharedPreferences, secureCredentials: SecureCredentialStore) {
            val signingKeys = setOf(KEY_SIGNING_CREDENTIAL_ID, KEY_SIGNING_SECRET, KEY_SIGNING_SIGNATURE_ALG, KEY_SIGNING_ISSUED_AT, KEY_SIGNING_EXPIRES_AT, KEY_SIGNING_APP_INSTALL_ID, KEY_SIGNING_INSTALL_CLAIM_ID, KEY_SIGNING_DEVICE_ID, KEY_SIGNING_CHANNEL_NO, KEY_SIGNING_SUB_CHANNEL_NO)
            val refreshKeys = setOf(KEY_CREDENTIAL_REFRESH_ISSUED_AT, KEY_CREDENTIAL_REFRESH_EXPIRES_AT, KEY_CREDENTIAL_REFRESH_NONCE, KEY_CREDENTIAL_REFRESH_SIGNATURE, KEY_CREDENTIAL_REFRESH_SIGNATURE_ALG)
            val legacyKeys = signingKeys + refreshKeys
            // The contains check keeps the usual case, with no legacy keys left, from calling into
            // the secure store; the keys are handed over in signing and refresh groups.
            if (legacyKeys.any(preferences::contains)) {
                secureCredentials.migrateLegacy(preferences, listOf(signingKeys, refreshKeys))
            }
        }

        // Uses the application context so the store does not hold an Activity; migration runs here
        // once and again before each full read and signing-credential read.
        fun create(context: Context): AttributionStore {
            val applicationContext = context.applicationContext
            val preferences = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val secureCredentials = SecureCredentialStore(applicationContext)
            migrateLegacySecrets(preferences, secureCredentials)
            return AttributionStore(preferences, secureCredentials, applicationContext)
        }
    }
}
