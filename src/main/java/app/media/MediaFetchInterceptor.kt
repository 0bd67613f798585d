package app.media

import coil.intercept.Interceptor
import coil.request.ImageResult

/**
 * The app's coil interceptor: an encrypted image's request is stamped with the media identity it
 * loads under (its ReferenceHolder tag), which the keyer and the fetcher then read.
 */
class MediaFetchInterceptor : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val request = chain.request
        if (request.data is EncryptedCoilData) {
            request.tags.tag(ReferenceHolder::class.java)?.ref?.compareAndSet(null, MediaManager.resolveIdentity())
        }
        return chain.proceed(request)
    }
}
