package app.media

import app.media.envelope.EnvelopeException
import app.media.envelope.VariantMetadata
import com.belreza.nativeandroidapp.media.SignedMediaEnvelope
import java.io.File
import java.util.concurrent.TimeUnit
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

    /** The media API host: app session, bearer token and keys. */
    @JvmField var apiBase = "https://control.app.example/"

    @JvmField @Volatile var instance: LocalTlsMediaSession? = null

    @JvmStatic
    fun currentProfile(): String = instance?.namespace ?: PENDING

    @JvmStatic
    fun resolveIdentity(): String = currentProfile()

    fun hasNamespace(namespace: String?): Boolean = namespace != null && instance?.namespace == namespace

    /**
     * Checks the bootstrap's signed media config and, when it verifies and names other origins or
     * another generation, opens a session on them. Returns whether a verified config is in force.
     */
    @JvmStatic
    @Synchronized
    fun applySignedConfig(envelope: SignedMediaEnvelope?, cacheDir: File?): Boolean {
        val snapshot = envelope?.let { SignedEnvelopeVerifier().verify(it, System.currentTimeMillis() / 1000, true) }
            ?: return instance != null
        if (instance?.namespace == snapshot.identity) return true
        val origins = snapshot.origins.map { (it as String).toHttpUrl() }
        val session = LocalTlsMediaSession(snapshot.identity, origins, apiBase.toHttpUrl(), newClient(),
            cacheDir?.let { File(it, "media-ciphertext").apply { mkdirs() } }, 20_000L)
        val old = instance
        instance = session
        old?.close()
        return true
    }

    /** No redirects, no cookies, no cache: what the ciphertext and key calls require. */
    fun newClient(): OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .cookieJar(CookieJar.NO_COOKIES)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Downloads and decrypts one variant for the identity, with the given bearer token. */
    @Throws(EnvelopeException::class)
    suspend fun download(descriptor: VariantMetadata, identity: String, accessToken: String, budgetMillis: Long): ByteArray {
        val session = instance ?: throw EnvelopeException("FEATURE_DISABLED")
        if (!session.isCurrentIdentity(identity)) throw EnvelopeException("MEDIA_IDENTITY_CHANGED")
        return session.downloadMedia(descriptor, identity, accessToken, budgetMillis, null, System.nanoTime())
    }
}
