package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class PrefetchCoroutine(
    private val owner: PendingStore
) {
    suspend fun run(): Ready? =
        withContext(Dispatchers.Default) {
            owner.handle(false, false, true)
        }
}
