/*
 * Loads one descriptor's metadata under a timeout, then publishes it under the cache mutex. It
 * publishes only if the generation, namespace and owning holder still match and the revision is
 * positive. The result goes into a bounded snapshot map, and the holder's deferred is completed.
 * Any failure removes the entry and fails the deferred.
 */
package app.media

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal suspend fun MetadataReadLoop(
  factory: MetadataCache,
  descriptor: Context2,
  rule: SessionHolder,
  children: PendingMediaTarget
) {
  try {
    val metadataMetric: ImageResult = try {
      withTimeout(factory.timeoutMillis) {
        app.media.LockedInvocation(children)
      }
    } catch (_: TimeoutCancellationException) {
      // A timeout surfaces as an IOException, so waiters see a retryable read failure and not a
      // cancellation.
      throw IOException("METADATA_READ_RETRYABLE")
    }
    factory.mutex.withLock {
      // Any mismatch means the cache moved on or another holder replaced this one, so the result
      // is discarded.
      if (descriptor.epoch != factory.generation ||
        descriptor.namespace != factory.scope.invoke() ||
        factory.loadJobs[descriptor] !== rule ||
        rule.revision <= 0
      ) {
        throw CancellationException("MEDIA_METADATA_SCOPE_CHANGED")
      }
      factory.loadJobs.remove(descriptor)
      // Drop the oldest entry so the cache keeps at most 32 snapshots.
      if (factory.resolved.size >= 32) {
        val oldest: Context2 = factory.resolved.keys.first()
        factory.resolved.remove(oldest)
      }
      factory.resolved[descriptor] = RecentSnapshot(
        expiresAtElapsedMillis = factory.expireAfterMillis.invoke(),
        snapshot = metadataMetric
      )
    }
    (rule.store as CompletableDeferred<ImageResult>).complete(metadataMetric)
  } catch (throwable: Throwable) {
    // NonCancellable lets the entry be removed even after this coroutine is cancelled.
    withContext(NonCancellable) {
      app.media.MapEntryRemover(descriptor, rule)
    }
    (rule.store as CompletableDeferred<ImageResult>).completeExceptionally(throwable)
  } finally {
    // Runs on success too; the identity check leaves a newer holder's entry intact.
    withContext(NonCancellable) {
      app.media.MapEntryReleaser(descriptor, rule)
    }
  }
}
