/*
 * Runs the cache's loader on the target's source while holding one permit.
 */
package app.media

import kotlinx.coroutines.sync.withPermit

internal suspend fun MetadataCache.LockedInvocation(
  graph: PendingMediaTarget
): ImageResult {
  return permits.withPermit {
    loader.invoke(graph.source)
  }
}
