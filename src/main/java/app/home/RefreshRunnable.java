/*
 * A Runnable bound to one HomeFragment that, when run, reloads the fragment by calling
 * loadHome(true); the stored mode does not change that call.
 */
package app.home;

/** Calls {@link HomeFragment#refresh()}; both modes do the same. */
public final class RefreshRunnable implements Runnable {
  public final int mode;

  public final HomeFragment fragment;

  public RefreshRunnable(HomeFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        fragment.loadHome(true);
        return;
      default:
        fragment.loadHome(true);
        return;
    }
  }
}
