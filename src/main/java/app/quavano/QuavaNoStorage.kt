package app.quavano

/** The click outbox's storage (QuavaNoDatabase) and its retry schedule. */
interface QuavaNoStorage {
    companion object {
        /** 5 s, 15 s, 60 s, 5 min up to attempt 6, then 1 h: the app-enter outbox's schedule. */
        @JvmStatic
        fun backoffMillis(attempts: Int): Long = when {
            attempts <= 1 -> 5_000L
            attempts == 2 -> 15_000L
            attempts == 3 -> 60_000L
            attempts <= 6 -> 300_000L
            else -> 3_600_000L
        }
    }
}
