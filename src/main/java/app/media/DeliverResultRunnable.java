/*
 * Runs on the controller's handler after a successful load. It finishes the load only when the
 * controller is alive, still on the same request, and in an active state. If the view still shows
 * exactly this result and drawable, one of two things happens. When the identity key's namespace
 * is gone, it clears with AUTH_INVALID and refreshes. Otherwise it disposes the view's request,
 * drops the decode job, and updates animation from canDisplay.
 */
package app.media;

import android.graphics.drawable.Drawable;

public final class DeliverResultRunnable implements Runnable {
    public final ImageRequestController target;
    public final long requestId;
    public final coil.request.SuccessResult result;
    public final Drawable drawable;
    public final String key;

    public DeliverResultRunnable(ImageRequestController imageRequestController, long requestId, coil.request.SuccessResult result, Drawable drawable, String key) {
        this.target = imageRequestController;
        this.requestId = requestId;
        this.result = result;
        this.drawable = drawable;
        this.key = key;
    }

    @Override
    public final void run() {
        coil.request.ImageResult currentResult;
        ImageRequestController imageRequestController = this.target;
        long requestId = this.requestId;
        coil.request.SuccessResult result = this.result;
        Drawable drawable = this.drawable;
        String key = this.key;
        app.runtime.Intrinsics.checkNotNullParameter("this$0", imageRequestController);
        app.runtime.Intrinsics.checkNotNullParameter("$result", result);
        // A different requestId means another load started after this was posted, so this delivery
        // is stale and does nothing.
        if (imageRequestController.isDestroyed || requestId != imageRequestController.requestId || !imageRequestController.state.isActive()) {
            return;
        }
        // The job is read under the request manager's lock so it cannot change while it is being
        // examined; a failure reading its result counts as no result.
        currentResult = coil.util.CoilUtils.result(imageRequestController.imageView);
        // Both checks compare identities. If anything replaced the result or the drawable since
        // posting, this becomes a no-op.
        if (currentResult == result && imageRequestController.imageView.getDrawable() == drawable) {
            // A null key skips the namespace check and goes straight to the normal finish.
            if (key != null && !MediaManager.INSTANCE.hasNamespace(key)) {
                imageRequestController.clear(RebindReason.AUTH_INVALID);
                imageRequestController.refresh();
            } else {
                coil.util.CoilUtils.dispose(imageRequestController.imageView);
                imageRequestController.decodeJob = null;
                imageRequestController.updateAnimation(imageRequestController.canDisplay);
            }
        }
    }
}
