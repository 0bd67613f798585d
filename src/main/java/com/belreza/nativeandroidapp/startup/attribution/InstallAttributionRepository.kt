package com.belreza.nativeandroidapp.startup.attribution

import com.google.gson.JsonParseException
import android.util.Log
import app.quavano.ClickDeliveryResult
import app.quavano.ClickDeliverySkipped
import app.quavano.ProtocolUnconfirmed
import app.quavano.QuavaNoContext
import app.quavano.Retry
import com.belreza.nativeandroidapp.network.content.model.ApiResponse
import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity
import app.delivery.AppHelpers
import app.delivery.UploadOutcome
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.network.RetryingApiClient
import app.outbox.CommonUtils
import retrofit2.HttpException
import api.signing.RequestSigner
import api.signing.SigningCredential
import app.util.AppEnterUtils

/**
 * Makes every network call through serviceRegistry and keeps all persisted attribution, credential
 * and refresh-envelope data in store; the only state held here is claimMutex.
 */
class InstallAttributionRepository(
    private val serviceRegistry: RetryingApiClient,
    private val store: AttributionStore
) {

    // Headers are only signed when a cached credential matches the payload.
    internal fun claimHeaders(payload: Map<String, Any?>): Map<String, String> =
        if (CommonUtils.findMatchingCredentials(payload) != null) {
            RequestSigner.signPayload(payload)
        } else {
            emptyMap()
        }

    /**
     * Must run with claimMutex held; the recursive retry below runs inside the same lock. Returns
     * the saved context on success, and the unchanged stored context when a claim is already
     * usable or bound to another token. Returns null when skipped, rejected, empty, or overtaken
     * by a concurrent identity change.
     */
    private suspend fun claimInstallLocked(claimToken: String, resolveInstallToken: Boolean = true): AttributionContext? {
        val current = store.read()
        val token = claimToken.trim()
        // With neither a non-blank token nor a stored channel there is nothing to claim with, so
        // no request is sent.
        if (token.isBlank() && !current.hasChannel()) {
            Log.w(TAG, "install-claim skip: install_token/channel empty")
            return null
        }
        // Loads the persisted credential into the CommonUtils cache first, so the matching in
        // hasFreshUsableCredential and claimHeaders reflects the store rather than an older cached
        // value.
        CommonUtils.setCachedCredentials(store.readSigningCredential(current))
        // Reuse applies when a claim exists and the caller passed no token or the same one; e.g.
        // stored installToken "abc" and claimToken " abc " trims to a match.
        val credentialReusable = current.hasClaim() && (token.isBlank() || current.installToken == token)
        if (credentialReusable) {
            if (hasFreshUsableCredential(current)) {
                Log.i(TAG, "install-claim skipped: existing credential valid")
                return current
            }
            // The store is re-read after a successful refresh, because refreshSigningCredential
            // saved a new credential and refresh envelope there.
            if (refreshSigningCredential(current)) {
                Log.i(TAG, "install-claim skipped: credential refreshed")
                return store.read()
            }
            // Neither a fresh nor a refreshed credential is available, so execution falls through
            // to a full claim request to obtain a new one.
            Log.i(TAG, "install-claim: request credential renewal")
        }
        // A new, different token never overwrites an existing claim; e.g. stored token "abc" and
        // claimToken "xyz" returns the current context without a request.
        if (current.hasClaim() && token.isNotBlank() && current.installToken != token) {
            Log.w(TAG, "install-claim: preserve existing binding")
            return current
        }
        // These five keys are always sent, even when their values are blank; the optional fields
        // below are added only when non-blank or positive.
        val payload = mutableMapOf<String, Any?>(
            "app_install_id" to current.appInstallId,
            "platform" to "android",
            "device_id" to current.deviceId,
            "visitor_hash" to current.visitorHash,
            "page_source" to "native_startup"
        )
        if (token.isNotBlank()) {
            payload["install_token"] = token
        }
        if (current.channelNo.isNotBlank()) {
            payload["channel_no"] = current.channelNo
        }
        if (current.subChannelNo.isNotBlank()) {
            payload["sub_channel_no"] = current.subChannelNo
        }
        if (current.walleChannel.isNotBlank()) {
            payload["walle_channel"] = current.walleChannel
        }
        if (current.opChannel.isNotBlank()) {
            payload["op_channel"] = current.opChannel
        }
        if (current.packageName.isNotBlank()) {
            payload["package_name"] = current.packageName
        }
        if (current.versionCode.isNotBlank()) {
            payload["version_code"] = current.versionCode
        }
        if (current.versionName.isNotBlank()) {
            payload["version_name"] = current.versionName
        }
        if (current.apkSha256.isNotBlank()) {
            payload["apk_sha256"] = current.apkSha256
        }
        if (current.productId > 0) {
            payload["product_id"] = current.productId
        }
        if (current.channelProductId > 0) {
            payload["channel_product_id"] = current.channelProductId
        }
        if (current.visitTraceId.isNotBlank()) {
            payload["visit_trace_id"] = current.visitTraceId
        }
        if (current.downloadClickTraceId.isNotBlank()) {
            payload["download_click_trace_id"] = current.downloadClickTraceId
        }
        // The install-token envelope fields accompany the token only when a token is actually
        // sent.
        if (token.isNotBlank()) {
            addInstallTokenEnvelope(current, payload)
        }
        // Headers are computed from the fully built payload, so signing covers every optional
        // field added above.
        val response = serviceRegistry.retryRequest {
            it.claimInstall(
                claimHeaders(payload),
                payload
            )
        }
        // A failed claim is retried only when token resolution is on, the policy allows discarding
        // the rejected seed for this code, and the store actually discards it; otherwise it
        // returns null.
        if (!response.isBusinessSuccess) {
            if (!resolveInstallToken ||
                !RejectedInstallSeedPolicyKt.canDiscardRejectedSeed(response.code, current, token) ||
                !store.discardRejectedSeed(current, token)
            ) {
                Log.w(TAG, "install-claim failed code=${response.code}")
                return null
            }
            Log.i(TAG, "INSTALL_CLAIM_RETRY_WITH_PACKAGED_CHANNEL")
            // The retry sends no token and passes resolveInstallToken = false, so a second failure
            // takes the null branch above and the recursion stops after one level.
            return claimInstallLocked("", resolveInstallToken = false)
        }
        // A successful response without data ends the claim with nothing saved.
        val data = response.data ?: return null
        val tracking = data.trackingContext
        // With resolution off, the saved token becomes "" so the discarded seed is not stored
        // again; otherwise the server value wins, then the tracking context, then the sent token,
        // then the stored one.
        val installToken = if (resolveInstallToken) {
            data.installToken
                ?: tracking?.installToken
                ?: token.ifBlank { current.installToken }
        } else {
            ""
        }
        // Each field prefers the response data, then its trackingContext, then the stored value;
        // e.g. data.channelNo null and tracking channelNo "c1" yields "c1".
        val installClaimId = data.installClaimId
            ?: tracking?.installClaimId
            ?: current.installClaimId
        val installTraceId = data.installTraceId
            ?: tracking?.installTraceId
            ?: current.installTraceId
        val appInstallId = data.appInstallId
            ?: tracking?.appInstallId
            ?: current.appInstallId
        val channelNo = data.channelNo
            ?: tracking?.channelNo
            ?: current.channelNo
        val subChannelNo = data.subChannelNo
            ?: tracking?.subChannelNo
            ?: current.subChannelNo
        val productId = data.productId
            ?: tracking?.productId
            ?: current.productId
        val channelProductId = data.channelProductId
            ?: tracking?.channelProductId
            ?: current.channelProductId
        val visitTraceId = data.visitTraceId
            ?: tracking?.visitTraceId
            ?: current.visitTraceId
        val downloadClickTraceId = data.downloadClickTraceId
            ?: tracking?.downloadClickTraceId
            ?: current.downloadClickTraceId
        val walleChannel = data.walleChannel
            ?: tracking?.walleChannel
            ?: current.walleChannel
        val opChannel = data.opChannel
            ?: tracking?.opChannel
            ?: current.opChannel
        val attributionSource = data.attributionSource
            ?: tracking?.attributionSource
            ?: current.attributionSource
        val next = current.copy(
            installToken = installToken,
            appInstallId = appInstallId,
            installClaimId = installClaimId,
            installTraceId = installTraceId,
            channelNo = channelNo,
            subChannelNo = subChannelNo,
            productId = productId,
            channelProductId = channelProductId,
            visitTraceId = visitTraceId,
            downloadClickTraceId = downloadClickTraceId,
            walleChannel = walleChannel,
            opChannel = opChannel,
            attributionSource = attributionSource
        )
        // Re-reads the store after the network call and compares it with the snapshot taken at the
        // start. If any of these six binding fields changed meanwhile, the response is dropped and
        // nothing is saved.
        val latest = store.readForClickCapture()
        val identityChanged = latest.appInstallId != current.appInstallId ||
            latest.deviceId != current.deviceId ||
            latest.channelNo != current.channelNo ||
            latest.subChannelNo != current.subChannelNo ||
            latest.installToken != current.installToken ||
            latest.installClaimId != current.installClaimId
        if (identityChanged) {
            return null
        }
        // The claim is saved before the credential, which takes its fallback binding fields from
        // next.
        store.saveClaim(next)
        val credentialDto = data.signingCredential ?: tracking?.signingCredential
        // toRuntimeCredential returns null for an incomplete or already expired credential; the
        // claim stays saved, and only the warning below is logged.
        val credential = credentialDto?.let { toRuntimeCredential(it, next) }
        if (credential != null) {
            store.saveSigningCredential(credential)
            CommonUtils.setCachedCredentials(credential)
            Log.i(TAG, "signing credential saved")
        } else {
            Log.w(TAG, "signing credential missing")
        }
        val credentialRefresh = data.credentialRefresh ?: tracking?.credentialRefresh
        // Saved on every successful claim, including when both sources are null.
        store.saveCredentialRefresh(credentialRefresh)
        Log.i(TAG, "install-claim success code=0")
        return next
    }

    /**
     * Public entry point; serializes claims with recoverQuavaNoClaim so two claims never run
     * against the same snapshot.
     */
    suspend fun claimInstall(claimToken: String): AttributionContext? = claimMutex.withLock {
        claimInstallLocked(claimToken)
    }

    /**
     * Guards only claim paths; the credential refreshes started from the send methods run outside
     * it.
     */
    private val claimMutex = Mutex()

    suspend fun prepareProductClick(productId: Int, pageSource: String): ClickPrepareResult =
        prepareProductEvent(productId, pageSource, "product_click")

    /**
     * Returns a failed result with a reason string, rather than throwing, for an invalid product,
     * a missing channel, an unavailable credential or any request error.
     */
    suspend fun prepareProductEvent(productId: Int, pageSource: String, actionType: String): ClickPrepareResult {
        if (productId <= 0) {
            return ClickPrepareResult(false, "", "", "productId无效")
        }
        val current = store.read()
        if (!current.hasChannel()) {
            Log.w(TAG, "click-prepare 跳过远程：暂无 channel_no，productId=$productId")
            return ClickPrepareResult(false, "", "", "暂无渠道归因")
        }
        if (!ensureSigningCredential(current)) {
            Log.w(TAG, "click-prepare 跳过远程：签名凭证不可用且续期失败 productId=$productId")
            return ClickPrepareResult(false, "", "", "签名凭证不可用且续期失败")
        }
        val payload = toPayload(current)
        // Overrides any product_id copied from the stored context with the requested one.
        payload["product_id"] = productId
        payload["page_source"] = pageSource
        // Action types outside the allowed set are sent as "product_click".
        payload["action_type"] = normalizeActionType(actionType)
        payload["platform"] = "android"
        return try {
            val response = serviceRegistry.retryRequest {
                it.prepareProduct(
                    RequestSigner.signPayload(payload),
                    payload
                )
            }
            response.toClickPrepareResult()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Log.w(TAG, "click-prepare request failed type=${error::class.java.simpleName}")
            ClickPrepareResult(false, "", "", error.message.orEmpty())
        }
    }

    /**
     * Same as readQuavaNoContext, plus the stored product_id when it is positive, because
     * toQuavaNoContext leaves product_id out.
     */
    internal fun readAppEnterOutboxContext(): QuavaNoContext {
        val attribution = store.readForClickCapture()
        var context = attribution.toQuavaNoContext()
        if (attribution.productId > 0) {
            context = QuavaNoContext(
                context.identity,
                context.attributes.plus("product_id" to attribution.productId.toString())
            )
        }
        return context
    }

    fun readQuavaNoContext(): QuavaNoContext =
        store.readForClickCapture().toQuavaNoContext()

    /**
     * Returns the stored credential after ensuring or, with forceRefresh, refreshing it. It throws
     * IOException only when the refresh failed at the transport level, and returns null for every
     * other failure.
     */
    suspend fun readMediaSigningCredential(forceRefresh: Boolean = false): SigningCredential? {
        val current = store.read()
        var transportFailed = false
        val ready = if (forceRefresh) {
            refreshSigningCredential(current) { transportFailed = true }
        } else {
            ensureSigningCredential(current) { transportFailed = true }
        }
        if (!ready) {
            if (transportFailed) {
                throw IOException("MEDIA_CREDENTIAL_REFRESH_TRANSPORT")
            }
            return null
        }
        // Reads the credential again, because a refresh may have replaced it in the store.
        return store.readSigningCredential(store.read())
    }

    /**
     * Re-runs a claim only when no claim id is stored yet and the identity may bind to the stored
     * one.
     */
    internal suspend fun recoverQuavaNoClaim(identity: QuavaNoIdentity) {
        claimMutex.withLock {
            val current = store.readForClickCapture()
            if (current.installClaimId > 0L ||
                !identity.canBindTo(current.toQuavaNoContext().identity)
            ) {
                return
            }
            if (current.installToken.isNotBlank() || current.hasChannel()) {
                // Calls the locked variant directly, because kotlinx Mutex is not reentrant and
                // calling claimInstall here would suspend forever.
                claimInstallLocked(current.installToken)
            }
        }
    }

    /**
     * The identity is checked three times: before ensuring the credential, after a possible
     * refresh, and after signing just before posting. Each time a mismatch rejects the event
     * instead of sending it under a different binding.
     */
    internal suspend fun sendAppEnterOutboxEvent(event: AppEnterEvent): UploadOutcome {
        val current = store.read()
        if (!event.identity.matches(current.toQuavaNoContext().identity)) {
            return UploadOutcome.REJECTED
        }
        if (!ensureSigningCredential(current)) {
            return UploadOutcome.RETRY
        }
        // Re-read because ensureSigningCredential may have refreshed the credential or a claim may
        // have changed the store.
        val currentForCredential = store.read()
        if (!event.identity.matches(currentForCredential.toQuavaNoContext().identity)) {
            return UploadOutcome.REJECTED
        }
        val credential = store.readSigningCredential(currentForCredential)
            ?: return UploadOutcome.RETRY
        val payload = event.wirePayload()
        return try {
            val headers = RequestSigner.signBoundPayload(payload, credential)
            if (!event.identity.matches(store.readForClickCapture().toQuavaNoContext().identity)) {
                return UploadOutcome.REJECTED
            }
            val response = serviceRegistry.apiService.postAppEnter(headers, payload)
            val result = AppHelpers.resolveDeliveryResult(event.eventId, response)
            // Any of these three result codes forces a refresh and asks the outbox to retry with
            // the new credential.
            if (result.code in listOf(4413, 4414, 4415)) {
                refreshSigningCredential(currentForCredential)
                return UploadOutcome.RETRY
            }
            if (result.result == UploadOutcome.PROTOCOL_WAIT) {
                serviceRegistry.updateBaseUrlOnError(
                    IOException("APP_ENTER_DELIVERY_PROTOCOL_UNCONFIRMED")
                )
            }
            result.result
        } catch (error: CancellationException) {
            throw error
        } catch (error: retrofit2.HttpException) {
            // Route-level HTTP statuses 404, 405 and 410 count as protocol uncertainty rather than
            // retryable failures, and also trigger updateBaseUrlOnError.
            if (error.code() == 404 || error.code() == 405 || error.code() == 410) {
                serviceRegistry.updateBaseUrlOnError(
                    IOException("APP_ENTER_DELIVERY_ROUTE_UNCONFIRMED", error)
                )
                UploadOutcome.PROTOCOL_WAIT
            } else {
                // 5xx statuses also call updateBaseUrlOnError; every other HTTP status is simply
                // retried.
                if (error.code() in 500..599) {
                    serviceRegistry.updateBaseUrlOnError(error)
                }
                UploadOutcome.RETRY
            }
        } catch (_: JsonParseException) {
            serviceRegistry.updateBaseUrlOnError(
                IOException("APP_ENTER_DELIVERY_JSON_UNCONFIRMED")
            )
            UploadOutcome.PROTOCOL_WAIT
        } catch (error: java.io.IOException) {
            serviceRegistry.updateBaseUrlOnError(error)
            UploadOutcome.RETRY
        } catch (_: Exception) {
            UploadOutcome.RETRY
        }
    }

    suspend fun sendQuavaNoEvent(event: QuavaNoEvent): ClickDeliveryResult {
        val current = store.read()
        // Events whose binding is not frozen, or whose identity differs from the stored one, are
        // skipped rather than retried.
        if (!event.bindingFrozen || !event.identity.matches(current.toQuavaNoContext().identity)) {
            return ClickDeliverySkipped
        }
        if (!ensureSigningCredential(current)) {
            return Retry("CREDENTIAL_UNAVAILABLE")
        }
        val currentForCredential = store.read()
        if (!event.identity.matches(currentForCredential.toQuavaNoContext().identity)) {
            return ClickDeliverySkipped
        }
        val credential = store.readSigningCredential(currentForCredential)
            ?: return Retry("CREDENTIAL_UNAVAILABLE")
        val payload = event.wirePayload()
        return try {
            val headers = RequestSigner.signBoundPayload(payload, credential)
            if (!event.identity.matches(store.read().toQuavaNoContext().identity)) {
                return ClickDeliverySkipped
            }
            val response = serviceRegistry.apiService.postClick(headers, payload)
            val raw = AppEnterUtils.parseDeliveryResponse(response)
            Log.i(
                TAG,
                "CLICK_DELIVERY_RESPONSE code=${raw.code ?: -1} " +
                    "receipt_present=${raw.receipt != null}"
            )
            if (raw.code in listOf(4413, 4414, 4415)) {
                refreshSigningCredential(currentForCredential)
                return Retry("CREDENTIAL_REJECTED")
            }
            // A non-zero code without a receipt is not accepted as final and is retried; e.g. code
            // 1 with no receipt yields Retry("UNCONFIRMED_BUSINESS_REJECTION").
            if (raw.code != null && raw.code != 0 && raw.receipt == null) {
                return Retry("UNCONFIRMED_BUSINESS_REJECTION")
            }
            // A ProtocolUnconfirmed result also prompts a base URL switch.
            AppHelpers.buildEventResult(event.eventId, raw.code, raw.receipt).also { result ->
                if (result == ProtocolUnconfirmed) {
                    serviceRegistry.updateBaseUrlOnError(
                        IOException("CLICK_DELIVERY_PROTOCOL_UNCONFIRMED")
                    )
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: retrofit2.HttpException) {
            // Unlike app-enter delivery, HTTP failures here map to distinct retry reasons. Only
            // route statuses become ProtocolUnconfirmed, and only route and 5xx statuses call
            // updateBaseUrlOnError.
            if (error.code() == 404 || error.code() == 405 || error.code() == 410) {
                serviceRegistry.updateBaseUrlOnError(
                    IOException("CLICK_DELIVERY_ROUTE_UNCONFIRMED", error)
                )
                ProtocolUnconfirmed
            } else if (error.code() == 401 || error.code() == 403) {
                Retry("HTTP_AUTH_UNCONFIRMED")
            } else if (error.code() == 408 || error.code() == 429) {
                Retry("HTTP_RETRYABLE")
            } else if (error.code() in 500..599) {
                serviceRegistry.updateBaseUrlOnError(error)
                Retry("HTTP_SERVER_FAILURE")
            } else {
                Retry("HTTP_UNCONFIRMED_REJECTION")
            }
        } catch (_: JsonParseException) {
            serviceRegistry.updateBaseUrlOnError(
                IOException("CLICK_DELIVERY_JSON_UNCONFIRMED")
            )
            ProtocolUnconfirmed
        } catch (error: IOException) {
            serviceRegistry.updateBaseUrlOnError(error)
            Retry("TRANSPORT_FAILURE")
        } catch (_: Exception) {
            Retry("UNCONFIRMED_DELIVERY")
        }
    }

    /**
     * Returns true when requests can be signed. Tries a fresh credential first, then a refresh,
     * then any stored credential that still matches the payload, even one inside the refresh
     * window.
     */
    private suspend fun ensureSigningCredential(
        current: AttributionContext = store.read(),
        onTransportFailure: () -> Unit = {}
    ): Boolean {
        val credential = store.readSigningCredential(current)
        CommonUtils.setCachedCredentials(credential)
        if (credential != null && hasFreshUsableCredential(current)) {
            return true
        }
        // onTransportFailure is forwarded so callers can tell a network failure from a missing or
        // rejected credential.
        if (refreshSigningCredential(current, onTransportFailure)) {
            return true
        }
        // The store is read again because a failed refresh saves nothing, so this is the same
        // credential checked above but tested only for a payload match.
        val fallback = store.readSigningCredential(current)
        if (fallback != null) {
            CommonUtils.setCachedCredentials(fallback)
            if (CommonUtils.findMatchingCredentials(toPayload(current)) != null) {
                Log.w(TAG, "credential refresh failed, using credential before expiry")
                return true
            }
        }
        return false
    }

    /**
     * Fresh means more than CREDENTIAL_REFRESH_THRESHOLD_SECONDS remain and the credential matches
     * this context's payload; e.g. expiresAt = now + 600 passes, while now + 200 fails and leads
     * to a refresh.
     */
    private fun hasFreshUsableCredential(current: AttributionContext): Boolean {
        val credential = store.readSigningCredential(current) ?: return false
        CommonUtils.setCachedCredentials(credential)
        val nowSeconds = System.currentTimeMillis() / 1000L
        val remainingSeconds = credential.expiresAt - nowSeconds
        return remainingSeconds > CREDENTIAL_REFRESH_THRESHOLD_SECONDS &&
            CommonUtils.findMatchingCredentials(toPayload(current)) != null
    }

    /**
     * Needs a stored claim, a channel and a complete refresh envelope. On success it saves and
     * caches the new credential and the new envelope, and returns true; it returns false for any
     * failure.
     */
    private suspend fun refreshSigningCredential(
        current: AttributionContext = store.read(),
        onTransportFailure: () -> Unit = {}
    ): Boolean {
        if (!current.hasClaim() || !current.hasChannel()) {
            Log.w(TAG, "credential refresh skip: claim/channel missing")
            return false
        }
        val payload = toCredentialRefreshPayload(current)
        if (payload == null) {
            Log.w(TAG, "credential refresh skip: refresh envelope missing")
            return false
        }
        return try {
            Log.i(TAG, "credential refresh request start")
            // The refresh request is signed with RequestSigner.signPayload over the refresh
            // payload, unlike delivery, which signs with an explicit credential.
            val response = serviceRegistry.retryRequest {
                it.refreshCredential(
                    RequestSigner.signPayload(payload),
                    payload
                )
            }
            if (!response.isBusinessSuccess) {
                Log.w(TAG, "credential refresh failed code=${response.code}")
                return false
            }
            val data = response.data ?: run {
                Log.w(TAG, "credential refresh failed: response data empty")
                return false
            }
            // The credential's fallback binding fields come from the context passed in, not from a
            // re-read of the store.
            val credential = data.signingCredential?.let { toRuntimeCredential(it, current) } ?: run {
                Log.w(TAG, "credential refresh failed: signing credential missing")
                return false
            }
            store.saveSigningCredential(credential)
            CommonUtils.setCachedCredentials(credential)
            store.saveCredentialRefresh(data.credentialRefresh)
            Log.i(TAG, "credential refresh success code=0")
            true
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // Report only network-level failures found anywhere in the cause chain.
            var cause: Throwable? = error
            // Walks the cause chain and calls onTransportFailure at most once. Non-SSL
            // IOExceptions and HTTP 5xx count; e.g. an HTTP 403 wrapped in another exception does
            // not count, while an IOException nested two levels deep does.
            while (cause != null) {
                if (cause is IOException && cause !is SSLException ||
                    cause is HttpException && cause.code() >= 500
                ) {
                    onTransportFailure()
                    break
                }
                cause = cause.cause
            }
            Log.w(TAG, "credential refresh request failed type=${error::class.java.simpleName}")
            false
        }
    }

    /**
     * Builds the attribution payload used for credential matching and as the base of click-prepare
     * requests. channel_no and app_install_id are always present; the other fields are added only
     * when non-blank or positive.
     */
    private fun toPayload(attribution: AttributionContext): MutableMap<String, Any?> {
        val payload = linkedMapOf<String, Any?>()
        payload["channel_no"] = attribution.channelNo
        if (attribution.subChannelNo.isNotBlank()) {
            payload["sub_channel_no"] = attribution.subChannelNo
        }
        if (attribution.visitTraceId.isNotBlank()) {
            payload["visit_trace_id"] = attribution.visitTraceId
        }
        if (attribution.productId > 0) {
            payload["product_id"] = attribution.productId
        }
        if (attribution.channelProductId > 0) {
            payload["channel_product_id"] = attribution.channelProductId
        }
        if (attribution.downloadClickTraceId.isNotBlank()) {
            payload["download_click_trace_id"] = attribution.downloadClickTraceId
        }
        payload["app_install_id"] = attribution.appInstallId
        if (attribution.installClaimId > 0L) {
            payload["install_claim_id"] = attribution.installClaimId
        }
        if (attribution.installTraceId.isNotBlank()) {
            payload["install_trace_id"] = attribution.installTraceId
        }
        if (attribution.deviceId.isNotBlank()) {
            payload["device_id"] = attribution.deviceId
        }
        if (attribution.visitorHash.isNotBlank()) {
            payload["visitor_hash"] = attribution.visitorHash
        }
        if (attribution.installToken.isNotBlank()) {
            payload["install_token"] = attribution.installToken
        }
        if (attribution.walleChannel.isNotBlank()) {
            payload["walle_channel"] = attribution.walleChannel
        }
        if (attribution.opChannel.isNotBlank()) {
            payload["op_channel"] = attribution.opChannel
        }
        if (attribution.attributionSource.isNotBlank()) {
            payload["attribution_source"] = attribution.attributionSource
        }
        if (attribution.packageName.isNotBlank()) {
            payload["package_name"] = attribution.packageName
        }
        if (attribution.versionCode.isNotBlank()) {
            payload["version_code"] = attribution.versionCode
        }
        if (attribution.versionName.isNotBlank()) {
            payload["version_name"] = attribution.versionName
        }
        if (attribution.apkSha256.isNotBlank()) {
            payload["apk_sha256"] = attribution.apkSha256
        }
        return payload
    }

    /**
     * Copies only the non-blank envelope fields; note that the signature goes under the key
     * "install_token_sign".
     */
    private fun addInstallTokenEnvelope(
        attribution: AttributionContext,
        payload: MutableMap<String, Any?>
    ) {
        if (attribution.installTokenIssuedAt.isNotBlank()) {
            payload.putEnvelope("install_token_issued_at", attribution.installTokenIssuedAt)
        }
        if (attribution.installTokenExpiresAt.isNotBlank()) {
            payload.putEnvelope("install_token_expires_at", attribution.installTokenExpiresAt)
        }
        if (attribution.installTokenNonce.isNotBlank()) {
            payload.putEnvelope("install_token_nonce", attribution.installTokenNonce)
        }
        if (attribution.installTokenSignature.isNotBlank()) {
            payload.putEnvelope("install_token_sign", attribution.installTokenSignature)
        }
        if (attribution.installTokenSignatureAlg.isNotBlank()) {
            payload.putEnvelope("install_token_signature_alg", attribution.installTokenSignatureAlg)
        }
    }

    /**
     * Returns null unless all four envelope fields are present; only the signature algorithm has a
     * default.
     */
    private fun toCredentialRefreshPayload(attribution: AttributionContext): MutableMap<String, Any?>? {
        if (
            attribution.credentialRefreshIssuedAt.isBlank() ||
            attribution.credentialRefreshExpiresAt.isBlank() ||
            attribution.credentialRefreshNonce.isBlank() ||
            attribution.credentialRefreshSignature.isBlank()
        ) {
            return null
        }
        return linkedMapOf<String, Any?>().apply {
            put("platform", "android")
            put("channel_no", attribution.channelNo)
            if (attribution.subChannelNo.isNotBlank()) {
                put("sub_channel_no", attribution.subChannelNo)
            }
            put("app_install_id", attribution.appInstallId)
            // install_claim_id and device_id are always sent here, unlike in toPayload.
            put("install_claim_id", attribution.installClaimId)
            put("device_id", attribution.deviceId)
            if (attribution.visitorHash.isNotBlank()) {
                put("visitor_hash", attribution.visitorHash)
            }
            put("credential_refresh_issued_at", attribution.credentialRefreshIssuedAt)
            put("credential_refresh_expires_at", attribution.credentialRefreshExpiresAt)
            put("credential_refresh_nonce", attribution.credentialRefreshNonce)
            put("credential_refresh_sign", attribution.credentialRefreshSignature)
            put(
                "credential_refresh_signature_alg",
                attribution.credentialRefreshSignatureAlg.ifBlank { "HMAC-SHA256" }
            )
        }
    }

    /**
     * A business failure carries displayMessage(); success carries redirect URL and trace id, each
     * blank when absent.
     */
    private fun ApiResponse<ClickPrepareDto>.toClickPrepareResult(): ClickPrepareResult {
        if (!isBusinessSuccess) {
            return ClickPrepareResult(false, "", "", displayMessage())
        }
        return ClickPrepareResult(
            success = true,
            redirectUrl = data?.redirectUrl.orEmpty(),
            traceId = data?.traceId.orEmpty()
        )
    }

    /**
     * The identity uses five binding fields. Attributes are the validator's identity attributes
     * plus each non-blank extra field and a positive channel_product_id, all as strings.
     */
    private fun AttributionContext.toQuavaNoContext(): QuavaNoContext {
        val identity = QuavaNoIdentity(
            appInstallId = appInstallId,
            installClaimId = installClaimId,
            deviceId = deviceId,
            channelNo = channelNo,
            subChannelNo = subChannelNo
        )
        val attributes = buildMap {
            putAll(app.quavano.QuavaNoEventValidator.identityAttributes(identity) as Map<String, String>)
            mapOf(
                "install_trace_id" to installTraceId,
                "visitor_hash" to visitorHash,
                "visit_trace_id" to visitTraceId,
                "download_click_trace_id" to downloadClickTraceId,
                "walle_channel" to walleChannel,
                "op_channel" to opChannel,
                "attribution_source" to attributionSource,
                "package_name" to packageName,
                "version_code" to versionCode,
                "version_name" to versionName,
                "apk_sha256" to apkSha256
            ).forEach { (key, value) ->
                if (value.isNotBlank()) {
                    put(key, value)
                }
            }
            if (channelProductId > 0) {
                put("channel_product_id", channelProductId.toString())
            }
        }
        return QuavaNoContext(identity, attributes)
    }

    /**
     * Allows exactly three alternative action types; any other value, e.g. "foo", becomes
     * "product_click".
     */
    private fun normalizeActionType(actionType: String): String {
        return actionType.takeIf {
            it == "detail_view" || it == "share_action" || it == "download_action"
        } ?: "product_click"
    }

    private fun MutableMap<String, Any?>.putEnvelope(key: String, value: String) {
        this[key] = value
    }

    /**
     * Returns null when the secret or id is blank, issuedAt is not positive, or expiresAt
     * (seconds) is not in the future. Binding fields fall back to the given context when the DTO
     * leaves them blank.
     */
    private fun toRuntimeCredential(
        dto: SigningCredentialDto,
        current: AttributionContext
    ): SigningCredential? {
        // Prefers signingSecret and uses secret only when signingSecret is null or blank after
        // trimming.
        val secret = dto.signingSecret?.trim().orEmpty().ifBlank { dto.secret?.trim().orEmpty() }
        val credentialId = dto.credentialId?.trim().orEmpty()
        val issuedAt = dto.issuedAt ?: 0L
        val expiresAt = dto.expiresAt ?: 0L
        // e.g. expiresAt equal to now in seconds is already rejected, because the check uses <=.
        if (secret.isBlank() || credentialId.isBlank() || issuedAt <= 0L || expiresAt <= System.currentTimeMillis() / 1000L) {
            return null
        }
        return SigningCredential(
            secret,
            credentialId,
            issuedAt,
            expiresAt,
            dto.appInstallId?.trim().orEmpty().ifBlank { current.appInstallId },
            dto.installClaimId ?: current.installClaimId,
            dto.deviceId?.trim().orEmpty().ifBlank { current.deviceId },
            dto.channelNo?.trim().orEmpty().ifBlank { current.channelNo },
            dto.subChannelNo?.trim().orEmpty().ifBlank { current.subChannelNo },
            dto.signatureAlg?.trim().orEmpty().ifBlank { "HMAC-SHA256" }
        )
    }

    companion object {
        private const val TAG = "InstallAttributionRepo"
        /**
         * A credential with 300 seconds or less remaining counts as due for refresh.
         */
        private const val CREDENTIAL_REFRESH_THRESHOLD_SECONDS = 300L
    }
}
