package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.task.ExecutorBase;
import app.util.AsyncHandlers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor with a fixed pool of four threads and a lazily created main-thread handler.
 */
public final class DefaultExecutor extends ExecutorBase {
  public final ExecutorService diskIo;
  public final Object lock = new Object();
  public volatile Handler mainHandler;

  public DefaultExecutor() {
    // Four worker threads, all created through DiskThreadFactory.
    this.diskIo = Executors.newFixedThreadPool(4, new DiskThreadFactory());
  }

  /**
   * The returned handler posts asynchronous messages when creation succeeds. Below API 28 the
   * three-argument constructor is reached by reflection.
   */
  public static Handler createAsyncHandler(Looper looper) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return AsyncHandlers.createAsync(looper);
    }
    // Try magic constructor for pre-API 28 async handlers
    try {
      final Constructor<Handler> constructor =
          Handler.class.getDeclaredConstructor(
              Looper.class, Handler.Callback.class, boolean.class);
      return constructor.newInstance(looper, null, true);
    } catch (IllegalAccessException
        | InstantiationException
        | NoSuchMethodException ignored) {
      // Regular handler if constructor fails
    } catch (InvocationTargetException e) {
      // Regular handler if the constructor throws
    }
    // The fallback is an ordinary synchronous handler, so messages can wait behind sync barriers.
    return new Handler(looper);
  }
}
