package app.media

/** Tags the coil requests that an ImageRequestController starts. */
object RequestMarker
