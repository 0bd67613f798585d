/*
 * Static state shared by the network tasks: the active owner they check against, the validation
 * generation, a main-thread handler, and the listeners called on a new validation.
 */
package app.media;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import app.network.NetworkOwner;

import java.util.LinkedHashSet;

public abstract class NetworkTracker {
  public static ConnectivityManager connectivityManager;
  public static NetworkOwner activeOwner;
  public static long generation;
  public static final Handler handler = new Handler(Looper.getMainLooper());
  public static final LinkedHashSet listeners = new LinkedHashSet<>();
}
