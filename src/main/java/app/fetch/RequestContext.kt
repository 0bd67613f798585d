package app.fetch

import app.media.EncryptedCoilData
import app.media.MediaBitmapLoader
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options

/** coil's fetcher for one encrypted image: the request's data and options, loaded by [MediaBitmapLoader]. */
class RequestContext(val data: EncryptedCoilData, val options: Options) : Fetcher {
    override suspend fun fetch(): FetchResult = MediaBitmapLoader(this).load()
}
