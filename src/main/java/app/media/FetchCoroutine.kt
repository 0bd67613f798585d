/*
 * Issues a media lease from the session's pinned channel and throws IllegalStateException when no
 * channel is pinned.
 */
package app.media

import api.signing.SigningCredential

class FetchCoroutine(
    private val repository: LocalTlsMediaSession,
    private val scope: SigningCredential
) {

    suspend fun run(): MediaLease = checkNotNull(repository.pinnedChannel).issueSession(scope)

}
