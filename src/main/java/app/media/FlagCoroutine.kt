/*
 * On the default dispatcher, passes the enabled flag and two false arguments to the store's handle
 * method.
 */
package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FlagCoroutine(
    private val enabled: Boolean,
    private val controller: PendingStore
) {

    suspend fun run() = withContext(Dispatchers.Default) {
        controller.handle(enabled, false, false)
    }

}
