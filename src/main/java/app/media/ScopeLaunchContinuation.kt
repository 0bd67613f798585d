package app.media

import coil.decode.Decoder
import coil.fetch.SourceResult
import coil.request.Options
import kotlinx.coroutines.CoroutineScope

/** The decode of one encrypted image's plaintext, run under [LockedBlockRunner] (two at a time). */
class ScopeLaunchContinuation(
    private val source: ImageMetadata,
    private val options: Options,
    private val delegate: Decoder,
    private val result: SourceResult,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = scope.runScopeLaunch(DrawableLoader(delegate))
}

internal suspend fun CoroutineScope.runScopeLaunch(loader: DrawableLoader): Any? {
    return LockedBlockRunner.runLocked(loader)
}
