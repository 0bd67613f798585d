package app.media;

public final class SessionHolder {
  public final S2.n_2 store;
  public int revision;
  public S2.g0_2 current;

  /**
   * Each holder creates its own store and starts at revision 0 with no current value.
   */
  public SessionHolder() {
    this.store = S2.C_2.a();
    this.revision = 0;
    this.current = null;
  }
}
