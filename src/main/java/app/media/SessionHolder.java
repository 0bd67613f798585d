package app.media;

public final class SessionHolder {
  public final kotlinx.coroutines.CompletableDeferred store;
  public int revision;
  public kotlinx.coroutines.Job current;

  /**
   * Each holder creates its own store and starts at revision 0 with no current value.
   */
  public SessionHolder() {
    this.store = S2.C_2.a();
    this.revision = 0;
    this.current = null;
  }
}
