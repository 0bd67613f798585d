/*
 * Under the cache mutex, drops the load entry only while it still maps to this holder.
 */
package app.media

import kotlinx.coroutines.sync.withLock

internal suspend fun MetadataCache.MapEntryReleaser(
  descriptor: Context2,
  holder: SessionHolder
) {
  mutex.withLock {
    if (loadJobs[descriptor] === holder) {
      loadJobs.remove(descriptor)
    }
  }
}
