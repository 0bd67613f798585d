package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class PrefetchCoroutine(
    private val owner: PendingStore
) {
    suspend fun run(): DrawableState =
        withContext(Dispatchers.Default) {
            owner.transition(fromCache = false, allowEmptyResult = true)
        }
}
