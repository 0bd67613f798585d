package app.media

import api.signing.SigningCredential

class FetchCoroutine(
    private val repository: ImageFetcher,
    private val scope: SigningCredential
) {

    /**
     * Throws IllegalStateException when no pinned channel is set, so it never issues a session
     * without one.
     */
    suspend fun run(): MainBinding = checkNotNull(repository.pinnedChannel).issueSession(scope)

}
