/*
 * Removes the descriptor's load entry under the mutex if this same holder still owns it.
 */
package app.media

import kotlinx.coroutines.sync.withLock

internal suspend fun MetadataCache.MapEntryRemover(
  descriptor: Context2,
  holder: SessionHolder
) {
  mutex.withLock {
    if (loadJobs[descriptor] === holder) {
      loadJobs.remove(descriptor)
    }
  }
}
