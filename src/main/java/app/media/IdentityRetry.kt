package app.media

/**
 * A view's follow-up of media identity changes: the key its load failed under ([pendingKey]) and
 * how many more identity switches it may still reload for ([remaining]).
 */
class IdentityRetry {
    @JvmField var remaining = 1
    @JvmField var pendingKey: String? = null

    companion object {
        /** Only a configured media identity is worth a reload: none, blank or still pending is not. */
        @JvmStatic
        fun isEligible(key: String?): Boolean = !key.isNullOrBlank() && !key.startsWith(MediaManager.PENDING)
    }
}
