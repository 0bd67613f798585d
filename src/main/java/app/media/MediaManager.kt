package app.media

import android.content.Context
import api.signing.SigningCredential
import app.content.ContentRepository
import app.media.keys.ReplayWindow
import app.network.TrustedHostRegistry
import app.outbox.ListenerRegistry
import com.belreza.nativeandroidapp.media.SignedMediaEnvelope
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * The media identity: the current session, made from the bootstrap's signed media config, whose
 * namespace keys every cache and memory-cache entry; a new config closes the old session.
 */
object MediaManager {
    /** Not yet configured: no cache key may be built for this namespace. */
    const val PENDING = "media-pending:"

    /** The media API host: app session, bearer token and keys, all through its control channel. */
    @JvmField val apiBase = "https://control.app.example/"

    /** The control channel's pinned RSA public key (the stand-in's; the maker's is not to be had). */
    const val CONTROL_KEY_ID = "standin-c1"
    const val CONTROL_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArqs6SWQC3THQ+qn8lJS9\nfU0CApGPS3ZhH92RuYo+d8spEU1eorGMnkmBBJC+ryevFEqnZcO4D1f+TaJE22vV\nFCblVYpChF6FbceZ2WhQdP9TzWXPcmSp2HBrBt9TkHb9mCdEiUNDNEKPSfIcZl81\nS2eNnaASDW9R38c1MP7w13N48RZPpHyStV6bz+W/Un/UGfEmJz+Q75InbU4AFcoC\n+2N9kzXxewJNvwayy5rtq0Kxy2uXx2Us4A/Md3mIFQ8NUp6cPA+Xj6e6QZwglA79\nEOA3N3lgA19RAcfQ+8g4tYYMKdLKnC4SPAWrTT+d+0T4AhWTTcBQADGduYnMNP8O\ngQIDAQAB\n-----END PUBLIC KEY-----"

    /** False until a signed media config has been checked: then a missing session means it was rejected. */
    @JvmField @Volatile var enabled = false
    @JvmField val replay = ReplayWindow()
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The views' media listeners, held weakly. */
    @JvmField val listenerRegistry = ListenerRegistry { listener: Any -> WeakReference(listener) }

    @JvmField @Volatile var instance: LocalTlsMediaSession? = null

    private val namespaceReader =
        ReflectiveInvoker(0, this, MediaManager::class.java, "currentNamespace", "currentNamespace()Ljava/lang/String;", 0, 7)

    /** The open session's live identity (its key loader's namespace); null while unread, changed, expired or closed. */
    @JvmStatic
    fun currentNamespace(): String? = namespaceReader.invoke() as String?

    @JvmStatic
    fun currentProfile(): String = currentNamespace() ?: PENDING

    @JvmStatic
    suspend fun resolveIdentity(): String = instance?.resolveKeyId() ?: PENDING

    /** The application context, noted at start (MediaImageLoader.install) or by the first load. */
    @JvmField @Volatile var appContext: Context? = null

    @JvmStatic
    fun setupAttribution(context: Context) {
        if (appContext == null) appContext = context.applicationContext
    }

    /**
     * ResourceCache's loader for a product whose image was still being prepared: what the product
     * was loaded with, read again; the targets that are ready now go to its ready cache.
     */
    @JvmStatic
    suspend fun fetchResource(target: PendingMediaTarget): MediaMetadataSnapshot {
        val token = ResourceCache.acquire(target.source)
        return ContentRepository().loadMedia(target.source).also { ResourceCache.publish(token, it) }
    }

    /** The metadata cache's namespace, and the ready cache's, which has none while no session is open. */
    @JvmStatic
    fun resourceNamespace(): String = currentProfile()

    @JvmStatic
    fun readyResourceNamespace(): String? = instance?.namespace

    fun hasNamespace(namespace: String?): Boolean = namespace != null && currentNamespace() == namespace

    /**
     * Checks the bootstrap's signed media config and, when it verifies and names other origins or
     * another generation, opens a session on them, whose leases use the install's signing
     * credential (read through credentials). Returns whether a verified config is in force.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun applySignedConfig(
        envelope: SignedMediaEnvelope?,
        context: Context? = appContext,
        credentials: suspend (Boolean) -> SigningCredential? = { readMediaCredential(it) },
    ): Boolean {
        if (envelope == null) return instance != null
        enabled = true
        val snapshot = SignedEnvelopeVerifier().verify(envelope, System.currentTimeMillis() / 1000, true)
            ?: return instance != null
        TrustedHostRegistry.instance.overridePaths(snapshot.origins)
        if (instance?.namespace == snapshot.identity) return true
        val origins = snapshot.origins.map { (it as String).toHttpUrl() }
        val client = newClient()
        val base = apiBase.toHttpUrl()
        val channel = StartupControlChannel(base, client, ControlChannel(StartupControlPins(CONTROL_KEY_ID, mapOf(CONTROL_KEY_ID to CONTROL_PUBLIC_KEY))))
        val session = LocalTlsMediaSession(snapshot.identity, origins, base, client,
            context?.let { File(it.cacheDir, "media-ciphertext").apply { mkdirs() } }, 20_000L, channel,
            MediaSessionClient(base, client, false, channel), credentials)
        val old = instance
        instance = session
        old?.close()
        // A new identity: the disk queue restarts, the views reload and the old caches are cleared.
        MainThreadClearTask(session, 1).invoke()
        session.watchCredential(context)
        return true
    }

    /** No redirects, no cookies, no cache: what the ciphertext and key calls require. */
    fun newClient(): OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .cookieJar(CookieJar.NO_COOKIES)
        .eventListenerFactory(MetricsEventListenerFactory.instance)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

}
