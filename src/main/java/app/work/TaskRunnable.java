/*
 * A zero-argument function that carries a payload and a kind, and on invoke runs the task for that
 * kind: allocating an array for combined flows, returning the payload, closing a buffer, sweeping
 * a disk cache, moving an image view onto a cached poster, getting a view model, opening a
 * database, or reloading a fragment. Each case casts the payload without a check, so the kind must
 * match the payload's type. Most cases return Unit; the rest return what they build or read.
 */
package app.work;

import app.font.CompatUtils;

import app.runtime.Intrinsics;
import app.runtime.Lambda;
import app.runtime.Reflection;

import app.media.CacheHolder;
import app.media.CiphertextDiskCache;
import app.media.CostBoundedCache;
import app.media.ImageRequestController;
import app.media.LoadState;
import app.media.MediaManager;
import app.media.PosterDrawable;
import app.media.RebindReason;
import app.media.RefCountedBytes;
import app.media.RenderCachedDrawable;
import app.media.StandardMediaPoster;

import app.outbox.ImageCache;

import app.appointment.ui.ProductListFragment;
import app.game.GameFragment;
import app.home.HomeFragment;
import app.live.LiveFragment;
import app.earn.lottery.LotteryFragment;
import app.movie.MovieFragment;
import app.shop.ShopFragment;

import app.common.CloseHelper;
import app.requests.ViewRequests;
import app.viewmodel.EmptyExtras;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.I_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.Q_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.m_2;

import app.state.ViewState;
import app.functions.Function0;
import app.flow.Flow;
import app.deferred.DeferredValue;
import app.database.DatabaseConfig;
import app.database.OpenHelper;
import app.errors.DefaultErrorHandler;
import app.callbacks.OpenCallback;
import app.core.Unit;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;

/** Runs one of several deferred tasks on its payload, chosen by kind. */
public final class TaskRunnable extends Lambda implements Function0 {
    /**
     * Selects the case in invoke; any value above 13 falls through to the ShopFragment case.
     */
    public final int kind;
    public final Object payload;

    public TaskRunnable(int kind, Object payload) {
        super(0);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Allocates an empty ConstraintState array with one slot per source flow, so three
                // flows give length 3; WorkFlow hands this function to CombineCollector.
                return new ConstraintState[((Flow[]) this.payload).length];
            case 1:
                // Returns the payload unchanged, which makes this a fixed-value supplier.
                return this.payload;
            case 2:
                ((RefCountedBytes) this.payload).close();
                return unit;
            case 3:
                // Sweeps stale temp files, then rebuilds the index, runs eviction and returns
                // TRUE; when listFiles gives null, only the sweep is skipped.
                CiphertextDiskCache ciphertextDiskCache = (CiphertextDiskCache) this.payload;
                File[] listFiles = ciphertextDiskCache.directory.listFiles();
                if (listFiles != null) {
                    int length = listFiles.length;
                    int fileIndex = 0;
                    while (fileIndex < length) {
                        File file = listFiles[fileIndex];
                        fileIndex++;
                        String name = file.getName();
                        Intrinsics.checkNotNullExpressionValue("getName(...)", name);
                        // deletes leftover temp files that no one else holds a lock on
                        if (CiphertextDiskCache.TEMP_NAME_PATTERN.matches(name) && ciphertextDiskCache.isInCacheDir(file) && file.isFile()) {
                            try {
                                // The file is opened read-write because tryLock takes an exclusive
                                // lock; a null lock means another program holds one, so the file
                                // is kept.
                                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                                try {
                                    FileLock tryLock = randomAccessFile.getChannel().tryLock();
                                    if (tryLock != null) {
                                        try {
                                            // Location and type are checked again once the lock is
                                            // held, because the file may have changed since the
                                            // first check.
                                            if (ciphertextDiskCache.isInCacheDir(file) && file.isFile()) {
                                                file.delete();
                                            }
                                        } catch (Throwable th) {
                                            // The lock is released on the failing path as well as
                                            // the normal one; on failure the throwable is passed
                                            // along with the release.
                                            CompatUtils.releaseLockWithSuppressed(tryLock, th);
                                            throw th;
                                        }
                                        CompatUtils.releaseLockWithSuppressed(tryLock, null);
                                    }
                                } catch (Throwable th2) {
                                    try {
                                        CloseHelper.closeWithCause(randomAccessFile, th2);
                                        throw th2;
                                    } catch (Exception ignored) {
                                        // An exception while handling one file, including one from
                                        // closing it, moves on to the next file, so one bad file
                                        // does not end the sweep.
                                        continue;
                                    }
                                }
                                try {
                                    CloseHelper.closeWithCause(randomAccessFile, null);
                                } catch (Exception ignored) {
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // Runs whether or not the directory could be listed, and after any deletions from
                // the sweep.
                ciphertextDiskCache.rebuildIndex();
                CiphertextDiskCache.evict(ciphertextDiskCache);
                return Boolean.TRUE;
            case 4:
                // The controller is held weakly; if it has already been collected, nothing happens
                // and Unit is returned.
                ImageRequestController controller = (ImageRequestController) ((WeakReference) this.payload).get();
                if (!(controller == null)) {
                    controller.trackedInCache = false;
                    CostBoundedCache costBoundedCache = CacheHolder.memoryCache;
                    costBoundedCache.getClass();
                    // Drops the controller from the shared memory cache and counts an eviction
                    // only when an entry was actually removed.
                    if (costBoundedCache.entries.remove(controller) != null) {
                        costBoundedCache.evictions += 1L;
                    }
                    ImageView imageView = controller.imageView;
                    Drawable unwrapDrawable = CloseHelper.unwrapDrawable(imageView.getDrawable());
                    RenderCachedDrawable renderCachedDrawable = null;
                    // Only a RenderCachedDrawable, found after unwrapping, carries a cached
                    // poster; any other drawable leaves the view as it is.
                    if (unwrapDrawable instanceof RenderCachedDrawable) {
                        renderCachedDrawable = (RenderCachedDrawable) unwrapDrawable;
                    }
                    if (renderCachedDrawable != null) {
                        MediaManager mediaManager = MediaManager.INSTANCE;
                        StandardMediaPoster entry = renderCachedDrawable.cache;
                        // If the entry's namespace fails the auth check, the controller is cleared
                        // with AUTH_INVALID instead of reusing the poster.
                        if (!MediaManager.isAuthValid(entry.namespace)) {
                            controller.clear(RebindReason.AUTH_INVALID);
                        } else {
                            // Stores the entry as the cached result, sets the load time to -1,
                            // stops animation, disposes the view's request and drops the decode
                            // job, all before the view is given a PosterDrawable for the same
                            // entry.
                            controller.cachedResult = entry;
                            controller.hasCachedResult = true;
                            controller.lastLoadTime = -1L;
                            controller.updateAnimation(false);
                            ViewRequests.forView(imageView).dispose();
                            controller.decodeJob = null;
                            Resources resources = imageView.getResources();
                            Intrinsics.checkNotNullExpressionValue("getResources(...)", resources);
                            imageView.setImageDrawable(new PosterDrawable(resources, entry));
                            controller.currentDrawable = null;
                            controller.currentAnimated = false;
                            // The render-cached drawable is released only after the view shows its
                            // replacement; the load state then goes back to PENDING.
                            renderCachedDrawable.release();
                            ViewState viewState = controller.state;
                            viewState.getClass();
                            viewState.loadState = LoadState.PENDING;
                        }
                    }
                }
                return unit;
            case 5:
                // Builds an ImageCache from the owner's d() store, a new I_2 factory and extras
                // from a() when the owner is an h_2, or EmptyExtras otherwise, then asks it for an
                // L_2 under the fixed key string.
                S_2 owner = (S_2) this.payload;
                Intrinsics.checkNotNullParameter("<this>", owner);
                I_2 factory = new I_2();
                Q_2 store = owner.d();
                m_2 extras = owner instanceof h_2 ? ((h_2) owner).a() : EmptyExtras.INSTANCE;
                Intrinsics.checkNotNullParameter("store", store);
                Intrinsics.checkNotNullParameter("defaultCreationExtras", extras);
                return (L_2) new ImageCache(store, factory, extras).get(Reflection.createReference(L_2.class), "androidx.lifecycle.internal.SavedStateHandlesVM");
            case 6:
                ((ProductListFragment) this.payload).loadAppointments(false);
                return unit;
            case 7:
                // Reads the deferred value and returns it.
                return ((DeferredValue) this.payload).getValue();
            case 8:
                ((GameFragment) this.payload).loadItems(false);
                return unit;
            case 9:
                ((HomeFragment) this.payload).setLoadingState(false);
                return unit;
            case 10:
                ((LiveFragment) this.payload).loadData(false);
                return unit;
            case 11:
                ((LotteryFragment) this.payload).loadData(false);
                return unit;
            case 12:
                DatabaseConfig databaseConfig = (DatabaseConfig) this.payload;
                // Uses the name as given unless the config both has a name and asks for the
                // no-backup directory, so a null name always takes this branch.
                if (databaseConfig.name == null || !databaseConfig.noBackupDirectory) {
                    DefaultErrorHandler defaultErrorHandler = new DefaultErrorHandler();
                    OpenCallback openCallback = databaseConfig.callback;
                    boolean allowDataLoss = databaseConfig.allowDataLoss;
                    Context context = databaseConfig.context;
                    String databaseName = databaseConfig.name;
                    OpenHelper openHelper = new OpenHelper(context, databaseName, defaultErrorHandler, openCallback, allowDataLoss);
                    // Write-ahead logging follows the config on both branches.
                    openHelper.setWriteAheadLoggingEnabled(databaseConfig.writeAheadLogging);
                    return openHelper;
                }
                Context context2 = databaseConfig.context;
                Intrinsics.checkNotNullParameter("context", context2);
                File noBackupFilesDir = context2.getNoBackupFilesDir();
                Intrinsics.checkNotNullExpressionValue("context.noBackupFilesDir", noBackupFilesDir);
                String noBackupName = databaseConfig.name;
                // Places the database file in the no-backup files directory; for example, a name
                // app.db becomes the absolute path of app.db inside that directory.
                String absolutePath = new File(noBackupFilesDir, noBackupName).getAbsolutePath();
                DefaultErrorHandler defaultErrorHandler2 = new DefaultErrorHandler();
                OpenCallback openCallback2 = databaseConfig.callback;
                boolean noBackupAllowDataLoss = databaseConfig.allowDataLoss;
                Context context3 = databaseConfig.context;
                OpenHelper openHelper2 = new OpenHelper(context3, absolutePath, defaultErrorHandler2, openCallback2, noBackupAllowDataLoss);
                openHelper2.setWriteAheadLoggingEnabled(databaseConfig.writeAheadLogging);
                return openHelper2;
            case 13:
                ((MovieFragment) this.payload).loadMovies(false);
                return unit;
            default:
                ((ShopFragment) this.payload).loadData(false);
                return unit;
        }
    }
}
