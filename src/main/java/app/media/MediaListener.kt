package app.media

/** A view's load, told on the main thread that the media caches were cleared (a new media identity). */
fun interface MediaListener {
    fun onMediaCleared()
}
