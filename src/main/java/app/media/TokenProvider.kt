/*
 * Hands out media leases and runs every attempt under one mutex, so the cached lease, cooldown and
 * retry kind change together. An unexpired cached lease is reused unless its appId is being forced
 * out. Otherwise refreshCall yields a credential and fetchCall turns it into a lease, which is
 * checked against that credential before it is cached. A failure starts a one-second cooldown.
 * authorize runs the caller's loop once, and once more with a fresh forced lease after an auth
 * rejection.
 */
package app.media

import api.signing.SigningCredential
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import kotlinx.coroutines.sync.Mutex

internal class TokenProvider(
    private val refreshCall: suspend (Boolean) -> SigningCredential?,
    private val fetchCall: suspend (SigningCredential) -> MediaLease,
) {
    /**
     * Lease timestamps and credential expiresAt are compared against this clock, while the
     * cooldown uses nowClock.
     */
    private val expiryClock: () -> Number = { ClockSource.SECONDS_WALL.invoke() as Number }
    private val nowClock: () -> Number = { ClockSource.SECONDS_MONOTONIC_MS.invoke() as Number }
    private val mutex: Mutex = Mutex()

    @Volatile
    private var cachedToken: MediaLease? = null
    @Volatile
    private var retryAfterMillis: Long = 0
    @Volatile
    private var retryable: Boolean = false
    @Volatile
    private var closed: Boolean = false

    /** Refuses every later lease: the session is gone. */
    fun close() {
        closed = true
    }

    internal suspend fun acquireToken(forcedRefreshKey: String?): MediaLease {
        mutex.lock(null)
        try {
            if (closed) throw MediaIdentityUnavailableError()

            val cached = cachedToken
            // With no forced key, any unexpired lease is returned; with one, only a lease whose
            // appId differs.
            if (cached != null && cached.timestamp > expiryClock().toLong()) {
                if (cached.appId != forcedRefreshKey) return cached
            }

            // During the cooldown, this throws the kind recorded by the last failure without
            // calling refreshCall.
            if (nowClock().toLong() < retryAfterMillis) {
                if (retryable) throw MediaIdentityUnavailableException()
                throw MediaIdentityUnavailableError()
            }

            // A plain call that gets here had no unexpired lease, so it clears the cache. A forced
            // call clears it only if it still holds the rejected lease.
            if (forcedRefreshKey != null) {
                if (cachedToken?.appId == forcedRefreshKey) cachedToken = null
            } else {
                cachedToken = null
            }

            try {
                var credential = refreshCall(forcedRefreshKey != null)
                    ?: throw MediaIdentityUnavailableError()

                if (credential.expiresAt <= expiryClock().toLong() || credential.credentialId.isBlank()) {
                    throw MediaIdentityUnavailableError()
                }

                val lease = try {
                    fetchCall(credential)
                } catch (error: ImageCodecException) {
                    // A rejected credential is replaced once by a forced refresh, unless this call already forced one
                    if (forcedRefreshKey != null) throw error
                    credential = refreshCall(true) ?: throw MediaIdentityUnavailableError()
                    if (credential.expiresAt <= expiryClock().toLong() || credential.credentialId.isBlank()) throw MediaIdentityUnavailableError()
                    fetchCall(credential)
                }

                // The lease must repeat the credential's expiry and id, still be unexpired, and
                // have an appId of 16 to 4096 characters from this set.
                val appIdPattern = Regex("[A-Za-z0-9._~+-]{16,4096}")
                val isValid = lease.timestamp == credential.expiresAt &&
                    lease.timestamp > expiryClock().toLong() &&
                    lease.credentialId == credential.credentialId &&
                    appIdPattern.matches(lease.appId)

                if (!isValid) throw MediaIdentityUnavailableError()
                // This is checked again because close() doesn't take the mutex and may have run
                // during the suspending calls.
                if (closed) throw MediaIdentityUnavailableError()

                cachedToken = lease
                retryAfterMillis = 0
                retryable = false
                return lease
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Any failure blocks further attempts for a short while
                retryAfterMillis = nowClock().toLong() + 1000L
                // For example, a plain IOException is marked retryable, but an SSLException is
                // not, though it is also an IOException.
                retryable = error is IOException && error !is SSLException
                if (retryable) throw MediaIdentityUnavailableException()
                throw MediaIdentityUnavailableError()
            }
        } finally {
            mutex.unlock(null)
        }
    }

    internal suspend fun authorize(loop: BudgetedFetchLoop): Any? {
        val token = acquireToken(forcedRefreshKey = null)
        try {
            return loop(token)
        } catch (error: MediaAuthException) {
            // Retried below with a lease that replaces the rejected one
        }

        // The forced path never hands back a cached lease with the rejected appId.
        val refreshed = acquireToken(forcedRefreshKey = token.appId)
        return try {
            loop(refreshed)
        } catch (error: MediaAuthException) {
            // A second rejection drops that lease if it is still cached and starts a non-retryable
            // cooldown.
            mutex.lock(null)
            try {
                if (cachedToken?.appId == refreshed.appId) cachedToken = null
                retryAfterMillis = nowClock().toLong() + 1000L
                retryable = false
            } finally {
                mutex.unlock(null)
            }
            throw MediaIdentityUnavailableError()
        }
    }
}
