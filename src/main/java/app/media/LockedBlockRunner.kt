package app.media

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

object LockedBlockRunner {

    /**
     * At most two blocks run at once; further callers suspend for a permit.
     */
    private val mutex = Semaphore(2)

    suspend fun runLocked(block: DrawableLoader): Any? =
        mutex.withPermit {
            block()
        }
}
