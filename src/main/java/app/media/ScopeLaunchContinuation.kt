package app.media

import app.output.MediaSink
import app.source.MediaSource
import app.validation.MediaValidator
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runScopeLaunch(
  loader: DrawableLoader,
  source: MediaSource,
  validator: MediaValidator,
  sink: MediaSink
): Any? {
  // Runs the load under LockedBlockRunner.runLocked, passing this receiver scope to the loader.
  return LockedBlockRunner.runLocked {
    loader.load(source, validator, this@runScopeLaunch, sink)
  }
}
