/*
 * Caches metadata snapshots under keys built from namespace, source and generation, and shares one
 * background load among concurrent callers. getOrLoad first drops expired entries and returns a
 * cached snapshot if one exists. Otherwise it joins or starts a pending load, which retries the
 * loader every second until it succeeds, then caches and publishes the result. Each waiter is
 * counted on the shared holder, and the last one to leave cancels the load. refresh calls
 * cancelAll when the namespace changes, and cancelAll increments the generation and clears all
 * state.
 */
package app.media

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * In-memory cache of media metadata snapshots.
 *
 * Entries are keyed by tree key, request key and generation. Concurrent requests
 * for the same key share one pending load.
 */
internal class MetadataCache(
    private val loader: suspend (PendingMediaTarget) -> MediaMetadataSnapshot,
    private val namespaceProvider: () -> String?
) {

    private val fallback: () -> MediaMetadataSnapshot = { MediaMetadataSnapshot(emptyMap<Int, ProductMediaImages>()) }
    private val retryDelayMillis = 1_000L
    /**
     * SupervisorJob keeps one failed load from cancelling the other loads launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val expireAfterMillis = 12_000L
    private val mutex = Mutex()
    /**
     * At most two loader calls run at once across all keys.
     */
    private val gate = Semaphore(2)
    /**
     * pending and cache are read and changed only under mutex.
     */
    private val pending = LinkedHashMap<Context2, SessionHolder>()
    private val cache = LinkedHashMap<Context2, RecentSnapshot>()
    @Volatile
    private var generation = 0L
    /**
     * Starts as null, so a first refresh whose provider returns null cancels nothing.
     */
    private var namespace: String? = null

    suspend fun cancelAll() {
        // Holders are detached under the lock and cancelled after it is released.
        val localJobs = mutex.withLock {
            generation += 1
            cache.clear()
            pending.values.toList().also { pending.clear() }
        }
        localJobs.forEach { holder ->
            holder.store.cancel(CancellationException("MEDIA_METADATA_SCOPE_CHANGED"))
            holder.current?.cancel()
        }
    }

    /** A new namespace drops what was loaded or is loading for the old one. */
    suspend fun refresh() {
        val current = namespaceProvider()
        // Compares and stores the namespace in one locked step, so concurrent refreshes for the
        // same change cancel only once.
        if (mutex.withLock { (namespace != current).also { namespace = current } }) cancelAll()
    }

    suspend fun getOrLoad(target: PendingMediaTarget): MediaTarget? {
        val requestedKey = Context2(
            namespaceProvider(),
            target.source,
            generation
        )

        var ready: MediaMetadataSnapshot? = null
        val holder = mutex.withLock {
            cache.entries.removeAll { it.value.isExpired(expireAfterMillis) }

            ready = cache[requestedKey]?.snapshot
            if (ready != null) {
                null
            } else {
                // The first caller for a key creates the holder and launches its load, and later
                // callers join it.
                val holder = pending[requestedKey] ?: SessionHolder().also {
                    pending[requestedKey] = it
                    it.current = scope.launch {
                        var snapshot = fallback()
                        while (currentCoroutineContext().isActive) {
                            val latest = runCatching {
                                gate.withPermit { loader(target) }
                            }.getOrElse { error ->
                                if (error is CancellationException || !currentCoroutineContext().isActive) {
                                    throw error
                                }
                                Log.w("MetadataCache", "Cache refresh failed; retrying", error)
                                null
                            }
                            if (latest != null) {
                                snapshot = latest
                                break
                            }

                            delay(retryDelayMillis)
                        }
                        mutex.withLock {
                            // Stores only if this holder still owns the key, so a load that
                            // cancelAll or the last waiter released is not cached.
                            if (pending[requestedKey] === it) {
                                cache[requestedKey] = RecentSnapshot(snapshot)
                            }
                        }
                        it.store.complete(snapshot)
                    }
                }
                // Counts the waiters on this holder, and the finally block below decrements it.
                holder.revision += 1
                holder
            }
        }

        ready?.let { return it.resolve(target) }

        checkNotNull(holder)
        return try {
            holder.store.await().resolve(target)
        } finally {
            // NonCancellable lets this bookkeeping run even when the awaiting caller was
            // cancelled.
            withContext(NonCancellable) {
                // Drop one waiter; the last one removes the pending load and stops it.
                mutex.withLock {
                    if (pending[requestedKey] !== holder) return@withLock
                    val value = holder.revision
                    // Example: with three waiters revision is 3, the first two to leave bring it
                    // to 1, and the third removes and cancels the load.
                    if (value > 1) {
                        holder.revision = value - 1
                        return@withLock
                    }

                    pending.remove(requestedKey)
                    holder.current?.cancel()
                    holder.current = null
                    holder.store.cancel()
                }
            }
        }
    }
}
