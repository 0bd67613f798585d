package app.media

import app.media.CacheEntry as CachedEntry
import app.media.CacheKey as EntryKey
import app.media.CacheTrigger as MediaReference
import app.media.EncryptedMedia as ResolvedResource
import app.media.NoTarget.none as UnavailableResource
import app.media.SourceKey as TokenKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResourceCache {

    private const val MAX_READY_ENTRIES: Int = 128
    private val readyCache = ExpiringCache(
        MediaManager::readyResourceNamespace
    )
    private val metadataCache = MetadataCache(
        loader = { target: PendingMediaTarget -> MediaManager.fetchResource(target) },
        namespaceProvider = MediaManager::resourceNamespace
    )

    fun acquire(media: MediaReference): ScopeToken? {
        val cache = readyCache
        // No token without a current namespace; publish ignores a null token.
        val namespace = cache.namespaceProvider() ?: return null
        return synchronized(cache.lock) {
            // Ids rise by one per call under the lock, so a later acquire for the same media
            // replaces an earlier id.
            val id = cache.lastTokenId + 1L
            cache.lastTokenId = id
            cache.tokens[TokenKey(namespace, media)] = id
            // Keep only the most recently issued tokens
            while (cache.tokens.size > MAX_READY_ENTRIES) {
                cache.tokens.remove(cache.tokens.keys.first())
            }
            ScopeToken(namespace, media, id, cache.generation)
        }
    }

    fun publish(token: ScopeToken?, metadata: MediaMetadataSnapshot) {
        val current = token ?: return
        val cache = readyCache
        if (cache.namespaceProvider() != current.namespace) return
        synchronized(cache.lock) {
            // A generation change after acquire makes every earlier token unable to publish.
            if (cache.generation != current.epoch) return
            // Only the latest token issued for this media may publish
            val issued = cache.tokens[TokenKey(current.namespace, current.source)]
            if (issued == null || issued != current.generation) return
            // Drop all older entries for this media, so items missing from the new snapshot don't
            // linger.
            cache.entries.keys.removeAll { it.namespace == current.namespace && it.target.source == current.source }
            // E.g. clock 1000, ttlMs 500 gives 1500; the purge below drops it once the clock
            // reaches 1500.
            val expiresAt = cache.clock() + cache.ttlMillis
            for ((key, item) in metadata.products) {
                // Index -1 marks the primary; variants use their 0-based position.
                val primaryTarget = PendingMediaTarget(current.source, key, -1)
                val primary = item.primary
                // Other resource states are never cached.
                if (primary is ResolvedResource || primary == UnavailableResource) {
                    cache.entries[EntryKey(current.namespace, primaryTarget)] = CachedEntry(primary, expiresAt)
                }
                item.gallery.forEachIndexed { index, variant ->
                    val variantTarget = PendingMediaTarget(current.source, key, index)
                    if (variant is ResolvedResource || variant == UnavailableResource) {
                        cache.entries[EntryKey(current.namespace, variantTarget)] = CachedEntry(variant, expiresAt)
                    }
                }
            }
            cache.entries.entries.removeAll { it.value.expires <= cache.clock() }
            // Evict the oldest entries beyond the limit, keeping at least one
            while (cache.entries.size > cache.maxEntries.coerceAtLeast(1)) {
                cache.entries.remove(cache.entries.keys.first())
            }
        }
    }

    suspend fun loadResource(target: PendingMediaTarget): Any? {
        withContext(Dispatchers.Default) {
            metadataCache.refresh()
        }
        // A null from readyCache falls through to the loader.
        return readyCache.get(target) ?: metadataCache.getOrLoad(target)
    }
}
