/*
 * Mutable holder pairing a parentless CompletableDeferred snapshot, not yet completed, with a
 * revision counter starting at 0 and no current job.
 */
package app.media;

public final class SessionHolder {
  public final kotlinx.coroutines.CompletableDeferred<MediaMetadataSnapshot> store;
  public int revision;
  public kotlinx.coroutines.Job current;

  public SessionHolder() {
    this.store = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
    this.revision = 0;
    this.current = null;
  }
}
