package app.media

import kotlinx.coroutines.launch

/**
 * The plaintext registry: decrypted image bytes of the current namespace, shared by reference
 * count between the cache and the loads that use them (at most 32 MiB kept). A miss downloads
 * through the scheduler within the decode memory budget.
 */
class MediaRegistry(private val gate: ByteBudgetGate) {
    @JvmField val lock = Any()
    @JvmField var namespace: String? = null
    @JvmField var generation = 0L
    @JvmField val pending = LinkedHashMap<String, Any>()
    @JvmField val entries = LinkedHashMap<String, RefCountedBytes>()
    @JvmField var totalBytes = 0L

    /** The plaintext of one image for the identity; close the result once its bytes are copied. */
    suspend fun fetch(attribution: EncryptedCoilData, ivk: String, downloadToCache: Boolean): OnceCloseable {
        val entry = resolveEntry(attribution, ivk, if (downloadToCache) 0 else 1)
        return OnceCloseable(entry.bytes) { entry.close() }
    }

    /**
     * The kept bytes of the image, else those of the download already in flight for it (two loads
     * of one image share one download), else a new download. Retained for the caller. An entry in
     * flight counts its waiting loads in [EncryptedCoilEntry.retries].
     */
    suspend fun resolveEntry(data: EncryptedCoilData, ivk: String, priority: Int): RefCountedBytes {
        val key = ivk + ":" + data.descriptor.cacheKey()
        val entry = synchronized(lock) {
            if (namespace == ivk) entries[key]?.let { it.retain(); return it }
            val inFlight = if (namespace == ivk) pending[key] as EncryptedCoilEntry? else null
            (inFlight ?: EncryptedCoilEntry(data, priority, System.nanoTime()).also { fresh ->
                // Only a load of the registry's namespace is shared (and kept afterwards).
                if (namespace == ivk) pending[key] = fresh
                fresh.pending = MediaManager.scope.launch { loadEntry(fresh, key) }
            }).also { it.retries++ }
        }
        var handed = false
        try {
            return (entry.completion.await() as RefCountedBytes).also { handed = true }
        } finally {
            if (!handed) clearEntry(entry, key)
        }
    }

    /**
     * Downloads the entry's image within the decode memory budget and hands one reference to each
     * load still waiting; it is kept if it is still the one registered under its key and a load
     * asked for it to be kept.
     */
    private suspend fun loadEntry(entry: EncryptedCoilEntry, key: String) {
        val bytes = try {
            RefCountedBytes(
                gate.withBudget(entry.data.descriptor.variant.plaintextBytes.toLong()) {
                    MediaCaches.holder.fetch(entry.data, entry.index)
                },
            ) { Unit }
        } catch (t: Throwable) {
            synchronized(lock) { pending.remove(key, entry) }
            entry.completion.completeExceptionally(t)
            return
        }
        val evicted = ArrayList<RefCountedBytes>()
        synchronized(lock) {
            entry.state = bytes
            repeat(entry.retries) { bytes.retain() }
            if (pending.remove(key, entry) && entry.index == 0) {
                bytes.retain()
                entries.remove(key)?.let { totalBytes -= it.bytes.size; evicted.add(it) }
                entries[key] = bytes
                totalBytes += bytes.bytes.size
                val oldest = entries.entries.iterator()
                while (totalBytes > MAX_BYTES && oldest.hasNext()) {
                    val old = oldest.next().value
                    if (old === bytes) continue
                    oldest.remove()
                    totalBytes -= old.bytes.size
                    evicted.add(old)
                }
            }
        }
        evicted.forEach { it.close() }
        bytes.close()
        entry.completion.complete(bytes)
    }

    /**
     * A load that stops waiting: it gives back the reference it was handed, if any; the last one
     * to leave a download still in flight stops it.
     */
    private fun clearEntry(entry: EncryptedCoilEntry, key: String) {
        val (handed, abandoned) = synchronized(lock) {
            entry.retries--
            val abandoned = entry.state == null && entry.retries == 0
            if (abandoned) pending.remove(key, entry)
            entry.state to abandoned
        }
        handed?.close()
        if (abandoned) entry.pending?.cancel()
    }

    private companion object {
        const val MAX_BYTES = 32L * 1024 * 1024
    }
}
