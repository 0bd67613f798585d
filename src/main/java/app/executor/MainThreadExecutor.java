/*
 * Holds one shared executor whose postToMainThread hands runnables to a handler on the main
 * looper. The handler is created on the first post, under the DefaultExecutor's lock, and reused
 * after that. getInstance creates the single executor the same way, under the class lock.
 */
package app.executor;

import android.os.Looper;

import app.asset.SwitchExecutor;
import app.task.ExecutorBase;

/**
 * Singleton executor that posts tasks to the main thread through a lazily created handler.
 */
public final class MainThreadExecutor extends ExecutorBase {
  public static final SwitchExecutor threadFactory = new SwitchExecutor(1);
  public static volatile MainThreadExecutor instance = null;

  public final DefaultExecutor defaultExecutor = new DefaultExecutor();

  public final void postToMainThread(final Runnable task) {
    final DefaultExecutor defaultExecutor = this.defaultExecutor;
    // This first check takes no lock; mainHandler is volatile, so a handler that another thread
    // has published is seen here.
    if (defaultExecutor.mainHandler == null) {
      synchronized (defaultExecutor.lock) {
        // Checked again inside the lock, so two threads that both pass the first check still
        // create only one handler.
        if (defaultExecutor.mainHandler == null) {
          defaultExecutor.mainHandler =
              DefaultExecutor.createAsyncHandler(Looper.getMainLooper());
        }
      }
    }
      defaultExecutor.mainHandler.post(task);
  }

  /** Gets singleton instance via double-checked locking. */
  public static MainThreadExecutor getInstance() {
    if (instance != null) return instance;

    synchronized (MainThreadExecutor.class) {
      if (instance == null) {
        instance = new MainThreadExecutor();
      }
    }
    return instance;
  }
}
