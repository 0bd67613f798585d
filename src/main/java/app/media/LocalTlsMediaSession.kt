package app.media

import android.content.Context
import api.signing.SigningCredential
import app.media.envelope.CancellationToken
import app.media.envelope.DecodeBudget
import app.media.envelope.EnvelopeCodec
import app.media.envelope.EnvelopeException
import app.media.envelope.VariantMetadata
import app.media.keys.ReplayWindow
import app.net.UrlCache
import app.network.CiphertextOriginInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException
import kotlinx.coroutines.coroutineScope
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One media session for one namespace (the verified origins config): the ciphertext caches, the
 * HTTP client, and the download of one encrypted image, its key and its ciphertext fetched at once
 * and then decrypted.
 */
class LocalTlsMediaSession(
    @JvmField val namespace: String,
    origins: List<HttpUrl>,
    @JvmField val baseUrl: HttpUrl,
    @JvmField val client: OkHttpClient,
    cacheDir: File?,
    @JvmField val ttlMillis: Long,
    @JvmField val localChannel: StartupControlChannel?,
    @JvmField val pinnedChannel: MediaSessionClient?,
    credentials: suspend (Boolean) -> SigningCredential?,
) {
    /** The bearer-token lease: the signing credential, then the two-step media session. */
    internal val tokens = TokenProvider(credentials, { TimeoutCoroutine(this, it).run() })
    val budgetMillis: Long get() = ttlMillis

    @JvmField val keyCache = CiphertextMemoryCache()
    @JvmField val diskCache: CiphertextDiskCache? =
        cacheDir?.let { CiphertextDiskCache(it, namespace, 64L * 1024 * 1024, 256, 20 * 1024 * 1024 + 32) }
    @JvmField val diskWriter: EncryptedDiskCache? = diskCache?.let { EncryptedDiskCache(it) }
    @JvmField val urlCache = UrlCache(origins)
    @JvmField val decryptSink = DecryptSink()

    /** Ciphertext comes only from the trusted upload origins, by a plain GET of its blob path. */
    private val ciphertextClient = client.newBuilder().addInterceptor(CiphertextOriginInterceptor.instance).build()

    /**
     * The live media identity: the install's signing credential as the store last read it. A change
     * of it resets the identity, and with it the media caches and the image views (onReset).
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField val keyLoader = PendingStore(owners.incrementAndGet(), credentials as (Any?, Any?) -> Any?,
        MainThreadClearTask(this, 1)) { _: Any? -> watch?.close() }

    @Volatile
    private var watch: PrefsListenerRegistration? = null

    @Volatile
    private var closed = false

    fun isOpen(): Boolean = !closed

    /** The key id of a session without a key loader (ReflectiveInvoker's kind 7); every session has one. */
    @JvmField val defaultKeyId: String? = null

    /** The live namespace, the credential read first if there is none; null without a credential. */
    suspend fun resolveKeyId(): String? =
        MediaManager.currentNamespace() ?: FlagCoroutine(false, keyLoader).run().let { MediaManager.currentNamespace() }

    fun isCurrentIdentity(identity: String?): Boolean = identity != null && identity == MediaManager.currentNamespace()

    /**
     * Follows the install's credential in its two preference files: a new signing credential
     * (SecureCredentialStore's signing_* values) resets the identity, a new binding in the
     * attribution store has it read again. Then asks for the first read.
     */
    fun watchCredential(context: Context?) {
        if (context != null) {
            val binding = context.getSharedPreferences("install_attribution_store", Context.MODE_PRIVATE)
            val signing = context.getSharedPreferences("api_credential_secure_store", Context.MODE_PRIVATE)
            val listener = SigningChangeListener(ReleaseLoop(keyLoader, 0), binding, BINDING_KEYS, signing, ReleaseLoop(keyLoader, 1))
            binding.registerOnSharedPreferenceChangeListener(listener)
            signing.registerOnSharedPreferenceChangeListener(listener)
            watch = PrefsListenerRegistration(binding, listener, signing)
        }
        ReleaseLoop(keyLoader, 0).invoke()
    }

    fun close() {
        closed = true
        tokens.close()
        diskWriter?.close()
        keyLoader.launchCleanup()
    }

    /** The session's bearer-token lease provider once the store holds a live credential (read first if none), else null. */
    internal suspend fun refreshKey(): TokenProvider? =
        keyLoader.let { store -> (store.peekLive() ?: FlagCoroutine(false, store).run())?.let { tokens } }

    /**
     * Downloads and decrypts one variant for the identity under a media session lease (renewed once
     * if the key server rejects it, while the budget lasts), each attempt within the session's TTL.
     * Returns the plaintext image bytes.
     */
    suspend fun downloadMedia(
        metadata: VariantMetadata?,
        token: CancellationToken?,
        replay: ReplayWindow?,
        budgetMillis: Long,
        identity: String?,
        startNanos: Long,
    ): ByteArray {
        val descriptor = metadata ?: throw EnvelopeException("METADATA_REQUIRED")
        if (!isCurrentIdentity(identity)) throw EnvelopeException("MEDIA_IDENTITY_CHANGED")
        val cancel = token ?: CancellationToken()
        return AuthorizeContinuation(ttlMillis, budgetMillis, startNanos, replay ?: MediaManager.replay, this, cancel, descriptor)
            .run() as ByteArray
    }

    /** One attempt: the key and the ciphertext run at once, a failure of either cancels the other. */
    internal suspend fun race(
        descriptor: VariantMetadata,
        parent: CancellationToken,
        budgetMillis: Long,
        identity: String?,
        accessToken: String,
    ): ByteArray {
        val token = parent.child()
        val budget = DecodeBudget(budgetMillis)
        val timeBudget = TimeBudget(budgetMillis)
        val keyFetch = KeyFetchFunction(this, descriptor, budget, timeBudget, accessToken)
        val origin = AtomicReference<Any>()
        val ciphertextError = AtomicReference<Any>()
        val load = FetchOrLoad(this, descriptor, origin, budget, timeBudget, AtomicBoolean(), ciphertextError, AtomicBoolean())
        val decrypt = DecryptAndStore(token, budget, this, identity, decryptSink, descriptor)
        try {
            return coroutineScope {
                RaceCoroutine(token, budget, { timeBudget.remainingMillis() }, { }, { key, buffer -> decrypt.invoke(key, buffer) },
                    keyFetch, load).run(this)
            }
        } finally {
            // An origin that failed in a way worth retrying gives way to the next one for this image.
            val failed = origin.get() as? HttpUrl
            if (failed != null && (ciphertextError.get() as? EnvelopeException)?.errorCode in RETRYABLE) {
                urlCache.failover(descriptor.cipherSha256, failed)
            }
        }
    }

    /** A bounded GET of the ciphertext: status 200, no content encoding, and (if exact) exactly expectedLength bytes. */
    @Throws(EnvelopeException::class)
    fun fetchBytes(
        request: Request,
        maxBytes: Int,
        token: CancellationToken,
        budget: DecodeBudget,
        timeBudget: TimeBudget,
        expectedLength: Int,
        exact: Boolean,
        onRetry: (() -> Any?)?,
    ): ByteArray = execute(ciphertextClient, request, token, budget, timeBudget, onRetry) { status, response ->
        if (status in 500..599) throw EnvelopeException("MEDIA_IO_RETRYABLE")
        if (status != 200 || response.header("Content-Encoding") != null) throw EnvelopeException("MEDIA_HTTP_REJECTED")
        val bytes = EnvelopeCodec.readLimited(response.body!!.byteStream(), maxBytes, token, budget)
        if (exact && bytes.size != expectedLength) throw EnvelopeException("SIZE_BUDGET")
        bytes
    }

    /** A bounded POST reply; 401, or 403 with a denial, is an auth rejection, 5xx is retryable. */
    @Throws(EnvelopeException::class)
    fun readBody(
        request: Request,
        maxBytes: Int,
        token: CancellationToken,
        budget: DecodeBudget,
        timeBudget: TimeBudget,
        expectedLength: Int?,
        exact: Boolean,
        onRetry: (() -> Any?)?,
    ): ByteArray = execute(client, request, token, budget, timeBudget, onRetry) { status, response ->
        val bytes = EnvelopeCodec.readLimited(response.body!!.byteStream(), maxBytes, token, budget)
        val denied = status == 403 && DENIALS.any { String(bytes, Charsets.UTF_8).contains("\"$it\"") }
        when {
            status == 401 || denied -> throw MediaAuthException()
            status in 500..599 -> throw EnvelopeException("MEDIA_IO_RETRYABLE")
            status != 200 -> throw EnvelopeException("LOCAL_HTTP_REJECTED")
        }
        if (exact && bytes.size != expectedLength) throw EnvelopeException("SIZE_BUDGET")
        bytes
    }

    private fun execute(
        client: OkHttpClient,
        request: Request,
        token: CancellationToken,
        budget: DecodeBudget,
        timeBudget: TimeBudget,
        onRetry: (() -> Any?)?,
        read: (Int, okhttp3.Response) -> ByteArray,
    ): ByteArray {
        token.checkBudget(budget)
        val call = client.newCall(request)
        call.timeout().timeout(timeBudget.remainingMillis(), TimeUnit.MILLISECONDS)
        token.addCallback { call.cancel() }
        try {
            return call.execute().use { read(it.code, it) }
        } catch (e: IOException) {
            token.checkBudget(budget)
            onRetry?.invoke()
            throw EnvelopeException(if (e is SSLException) "TLS_OR_IO_FAILURE" else "MEDIA_IO_RETRYABLE")
        }
    }

    override fun toString(): String = "LocalTlsMediaSession(redacted)"

    companion object {
        private val owners = AtomicLong()
        /** AttributionStore's keys of the credential's binding. */
        private val BINDING_KEYS = setOf("app_install_id", "install_claim_id", "channel_no", "sub_channel_no")
        private val DENIALS = setOf("SESSION_DENIED", "CREDENTIAL_DENIED", "CREDENTIAL_ROTATED")
        private val RETRYABLE = setOf("MEDIA_IO_RETRYABLE", "TLS_OR_IO_FAILURE")

        /** The key reply's field must echo what was asked for. */
        @JvmStatic
        @Throws(EnvelopeException::class)
        fun checkKeyBinding(fields: Map<String, String>, field: String, expected: String) {
            if (fields[field] != expected) throw EnvelopeException("KEY_RESPONSE_BINDING")
        }
    }
}
