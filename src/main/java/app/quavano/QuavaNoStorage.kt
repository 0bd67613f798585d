package app.quavano

import app.ui.products.retryDelayMillis

/** The click outbox's storage (QuavaNoDatabase) and its retry schedule. */
interface QuavaNoStorage {
    companion object {
        /** The app-enter outbox's schedule: the products' retry schedule. */
        @JvmStatic
        fun backoffMillis(attempts: Int): Long = retryDelayMillis(attempts)
    }
}
