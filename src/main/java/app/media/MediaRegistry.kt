package app.media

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
        val key = ivk + ":" + attribution.descriptor.cacheKey()
        val (cached, generationAtStart) = synchronized(lock) {
            (if (namespace == ivk) entries[key]?.also { it.retain() } else null) to generation
        }
        val entry = cached ?: RefCountedBytes(
            gate.withBudget(attribution.descriptor.variant.plaintextBytes.toLong()) {
                MediaCaches.holder.fetch(attribution, if (downloadToCache) 0 else 1)
            },
        ) { Unit }.also { fresh ->
            val evicted = ArrayList<RefCountedBytes>()
            synchronized(lock) {
                if (downloadToCache && namespace == ivk && generation == generationAtStart) {
                    fresh.retain()
                    entries.remove(key)?.let { totalBytes -= it.bytes.size; evicted.add(it) }
                    entries[key] = fresh
                    totalBytes += fresh.bytes.size
                    val oldest = entries.entries.iterator()
                    while (totalBytes > MAX_BYTES && oldest.hasNext()) {
                        val old = oldest.next().value
                        if (old === fresh) continue
                        oldest.remove()
                        totalBytes -= old.bytes.size
                        evicted.add(old)
                    }
                }
            }
            evicted.forEach { it.close() }
        }
        return OnceCloseable(entry.bytes) { entry.close() }
    }

    private companion object {
        const val MAX_BYTES = 32L * 1024 * 1024
    }
}
