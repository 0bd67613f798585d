/*
 * Request listener tied to one ImageRequestController and one requestId. Each callback first
 * returns early when the controller is destroyed or has moved to a newer request, then updates the
 * controller and forwards to an optional delegate. Success and error both test whether an identity
 * namespace is still present in MediaManager. If it is missing, they clear with AUTH_INVALID,
 * report MEDIA_IDENTITY_CHANGED through handleError, and refresh. Otherwise a success resets load
 * and retry state and posts a DeliverResultRunnable, and an error shows a fallback drawable and
 * schedules a retry.
 */
package app.media;

import android.graphics.drawable.Drawable;

import app.media.envelope.EnvelopeException;
import app.state.LoadStateTracker;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import util.Drawables;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLException;

public final class MediaRequestListener implements ImageRequest.Listener {
    public final ImageRequestController target;
    public final long requestId;
    public final ReferenceHolder identityHolder;
    public final ImageRequest.Listener delegate;

    public MediaRequestListener(ImageRequestController imageRequestController, long requestId, ImageRequest.Listener delegate, ReferenceHolder referenceHolder) {
        this.target = imageRequestController;
        this.requestId = requestId;
        this.delegate = delegate;
        this.identityHolder = referenceHolder;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        app.runtime.Intrinsics.checkNotNullParameter("request", request);
        app.runtime.Intrinsics.checkNotNullParameter("result", result);
        ImageRequestController imageRequestController = this.target;
        // A different requestId means this listener belongs to an earlier load, and its callbacks
        // must leave the controller alone.
        if (imageRequestController.isDestroyed || this.requestId != imageRequestController.requestId) {
            return;
        }
        // The identity is read once here and used for the namespace check, for requestKey, and for
        // the posted runnable.
        String str = (String) this.identityHolder.ref.get();
        // Only encrypted requests need a live namespace; a null identity counts as missing.
        if ((imageRequestController.request.value instanceof EncryptedCoilData) && (str == null || !MediaManager.INSTANCE.hasNamespace(str))) {
            imageRequestController.clear(RebindReason.AUTH_INVALID);
            // When handleError does not take the failure, the load state is failed; refresh runs
            // in both cases.
            if (!imageRequestController.handleError(str, new EnvelopeException("MEDIA_IDENTITY_CHANGED"))) {
                this.target.state.fail(true);
            }
            this.target.refresh();
            return;
        }
        ImageRequestController imageRequestController2 = this.target;
        imageRequestController2.requestKey = str;
        // Wrappers are removed first so the type checks below see the inner drawable.
        Drawable drawable = Drawables.unwrap(result.getDrawable());
        // A RenderCachedDrawable stores its cache with hasCachedResult false and lastLoadTime -1.
        // A PosterDrawable stores its poster with hasCachedResult true and the current uptime. Any
        // other drawable only clears hasCachedResult and keeps the previous cachedResult.
        if (drawable instanceof RenderCachedDrawable) {
            imageRequestController2.cachedResult = ((RenderCachedDrawable) drawable).cache;
            imageRequestController2.hasCachedResult = false;
            imageRequestController2.lastLoadTime = -1L;
        } else if (drawable instanceof PosterDrawable) {
            imageRequestController2.cachedResult = ((PosterDrawable) drawable).poster;
            imageRequestController2.hasCachedResult = true;
            imageRequestController2.lastLoadTime = android.os.SystemClock.uptimeMillis();
        } else {
            imageRequestController2.hasCachedResult = false;
        }
        LoadStateTracker tracker = imageRequestController2.state;
        tracker.status = LoadState.DONE;
        RetryPolicy retryPolicy = imageRequestController2.retryState;
        // Success resets the attempt count to 0, clears the in-flight flag and cancels any pending
        // delayed retry, so the next failure starts over.
        retryPolicy.attempt = 0;
        retryPolicy.inFlight = false;
        imageRequestController2.retryAt = 0L;
        imageRequestController2.cancelDelayedRetry();
        ImageRequest.Listener listener = this.delegate;
        if (listener != null) {
            listener.onSuccess(request, result);
        }
        // The drawable shown at this moment is captured so the runnable can tell whether something
        // replaced it before it runs.
        Drawable drawable2 = this.target.imageView.getDrawable();
        this.target.handler.post(new DeliverResultRunnable(this.target, this.requestId, result, drawable2, str));
    }

    @Override
    public final void onStart(ImageRequest request) {
        ImageRequestController imageRequestController = this.target;
        if (imageRequestController.isDestroyed || this.requestId != imageRequestController.requestId) {
            return;
        }
        LoadStateTracker tracker = this.target.state;
        // Moves to PENDING only from an idle, inactive state; a start that arrives during an
        // active load leaves the status unchanged.
        if (!tracker.isActive() && tracker.isIdle()) {
            tracker.status = LoadState.PENDING;
        }
        ImageRequest.Listener listener = this.delegate;
        if (listener != null) {
            listener.onStart(request);
        }
    }

    @Override
    public final void onCancel(ImageRequest request) {
        ImageRequestController imageRequestController = this.target;
        if (imageRequestController.isDestroyed || this.requestId != imageRequestController.requestId) {
            return;
        }
        // Only cancels that arrive while the state is active are counted.
        if (imageRequestController.state.isActive()) {
            RebindStats.cancelCount.incrementAndGet();
        }
        ImageRequest.Listener listener = this.delegate;
        if (listener != null) {
            listener.onCancel(request);
        }
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        app.runtime.Intrinsics.checkNotNullParameter("request", request);
        app.runtime.Intrinsics.checkNotNullParameter("result", result);
        ImageRequestController imageRequestController = this.target;
        if (imageRequestController.isDestroyed || this.requestId != imageRequestController.requestId) {
            return;
        }
        LoadStateTracker tracker = imageRequestController.state;
        // Errors are counted only while the state is active; getValue throws if the map has no
        // REQUEST_ERROR counter.
        if (tracker.isActive()) {
            LinkedHashMap counts = RebindStats.counts;
            ((AtomicLong) kotlin.collections.MapsKt.getValue(RebindStats.counts, RebindReason.REQUEST_ERROR)).incrementAndGet();
        }
        // The decode job is dropped on every error that passes the guard.
        this.target.decodeJob = null;
        StandardMediaPoster standardMediaPoster = this.target.cachedResult;
        // The candidate namespace starts as the cached poster's namespace, or null when nothing is
        // cached.
        String str = standardMediaPoster != null ? standardMediaPoster.namespace : null;
        String str2 = (String) this.identityHolder.ref.get();
        // A still-valid cached namespace yields to a changed identity whose namespace is gone.
        if (str == null || MediaManager.INSTANCE.hasNamespace(str)) {
            // Example: if the cached namespace is gone, str keeps it and the identity path runs.
            // If it is live and the identity "b" is gone, str becomes "b". If both are live, or
            // the identity equals the cached namespace, str is null and the ordinary path runs.
            if (str2 != null && !str2.equals(str) && !MediaManager.INSTANCE.hasNamespace(str2)) {
                str = str2;
            } else {
                str = null;
            }
        }
        ImageRequest.Listener listener = this.delegate;
        // A non-null str names a namespace that is no longer present, so the error is handled as
        // an identity change instead of a load failure.
        if (str != null) {
            this.target.clear(RebindReason.AUTH_INVALID);
            if (listener != null) {
                listener.onError(request, result);
            }
            if (!this.target.handleError(str, new EnvelopeException("MEDIA_IDENTITY_CHANGED"))) {
                tracker.fail(true);
            }
            this.target.refresh();
            return;
        }
        ImageRequestController imageRequestController2 = this.target;
        StandardMediaPoster standardMediaPoster2 = imageRequestController2.cachedResult;
        // On the ordinary path the request key falls back to the cached poster's namespace.
        imageRequestController2.requestKey = standardMediaPoster2 != null ? standardMediaPoster2.namespace : null;
        if (listener != null) {
            listener.onError(request, result);
        }
        // Encrypted requests show the last cached drawable, or the placeholder when
        // buildCachedDrawable returns null.
        if (this.target.request.value instanceof EncryptedCoilData) {
            Drawable cachedDrawable = this.target.buildCachedDrawable();
            this.target.imageView.setImageDrawable(cachedDrawable == null ? this.target.placeholder : cachedDrawable);
        }
        Throwable th = result.getThrowable();
        // The identity is read again here, so it may differ from the earlier read. When
        // handleError returns true, only a refresh follows and no retry is scheduled.
        if (this.target.handleError((String) this.identityHolder.ref.get(), th)) {
            this.target.refresh();
            return;
        }
        boolean retryable = this.target.isRetryable(th);
        // Example: a SocketTimeoutException counts as transient, an SSLException does not even
        // though it is an IOException, and the envelope codes TIME_BUDGET, MEDIA_IO_RETRYABLE and
        // MEDIA_RETRY_EXHAUSTED count as transient.
        boolean transientError = ((th instanceof IOException) && !(th instanceof SSLException))
                || ((th instanceof EnvelopeException) && kotlin.collections.SetsKt.setOf(new String[]{"TIME_BUDGET", "MEDIA_IO_RETRYABLE"}).contains(((EnvelopeException) th).errorCode))
                || ((th instanceof EnvelopeException) && app.runtime.Intrinsics.areEqual(((EnvelopeException) th).errorCode, "MEDIA_RETRY_EXHAUSTED"));
        this.target.scheduleRetry(retryable, transientError);
        this.target.refresh();
    }
}
