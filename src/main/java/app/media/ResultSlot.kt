package app.media

/**
 * One side's outcome in a race: its value or failure, under [lock]. Releasing runs cleanup on the
 * value once (wiping key bytes or ciphertext nobody needs any more); closing wipes whatever value
 * was stored after that.
 */
class ResultSlot(private val cleanup: (Any) -> Unit) {
    @JvmField val lock = Any()
    @JvmField var value: Any? = null
    @JvmField var failure: Throwable? = null
    private var released = false

    fun release(mode: TraversalMode) {
        val stale = synchronized(lock) {
            if (released) return
            released = true
            value.also { value = null }
        }
        stale?.let(cleanup)
    }

    fun close() {
        val stale = synchronized(lock) { value.also { value = null } }
        stale?.let(cleanup)
    }
}

/** What each side's slot wipes: the key bytes, or the ciphertext buffer. */
object SlotCallbacks {
    @JvmField val LEFT: (Any) -> Unit = { (it as? BytesWithTimestamp)?.bytes?.fill(0) }
    @JvmField val RIGHT: (Any) -> Unit = { (it as? BufferHolder)?.release() }
}
