package app.media;

import android.graphics.drawable.Drawable;

/**
 * Posted after a successful load. It finishes the load on the handler only if nothing has replaced
 * the request since.
 */
public final class DeliverResultRunnable implements Runnable {
    public final ImageRequestController target;
    public final long requestId;
    public final c1.s_2 result;
    public final Drawable drawable;
    public final String key;

    public DeliverResultRunnable(ImageRequestController imageRequestController, long requestId, c1.s_2 result, Drawable drawable, String key) {
        this.target = imageRequestController;
        this.requestId = requestId;
        this.result = result;
        this.drawable = drawable;
        this.key = key;
    }

    @Override
    public final void run() {
        c1.l_2 currentResult;
        ImageRequestController imageRequestController = this.target;
        long requestId = this.requestId;
        c1.s_2 result = this.result;
        Drawable drawable = this.drawable;
        String key = this.key;
        app.runtime.Intrinsics.checkNotNullParameter("this$0", imageRequestController);
        app.runtime.Intrinsics.checkNotNullParameter("$result", result);
        // A destroyed controller, a newer request id or an inactive state means another request
        // owns the view, so this delivery is dropped.
        if (imageRequestController.isDestroyed || requestId != imageRequestController.currentRequestId || !imageRequestController.state.isActive()) {
            return;
        }
        c1.w_2 requestManager = h1.g_2.c(imageRequestController.imageView);
        // The job is read under the request manager's lock so it cannot change while it is being
        // examined.
        synchronized (requestManager) {
            c.a_2 disposable = requestManager.c;
            S2.F_2 job;
            if (disposable != null && (job = (S2.F_2) disposable.c) != null) {
                Object completed;
                // Any failure reading the job's result counts as no result, which leaves this
                // delivery without effect.
                try {
                    completed = job.d();
                } catch (Throwable unused) {
                    completed = null;
                }
                currentResult = (c1.l_2) completed;
            } else {
                currentResult = null;
            }
        }
        // Both the job's result and the shown drawable must still be the ones captured when this
        // was posted.
        if (currentResult == result && imageRequestController.imageView.getDrawable() == drawable) {
            // If the identity's namespace is gone, the image is cleared and reloaded instead of
            // kept.
            if (key != null && !MediaManager.INSTANCE.hasNamespace(key)) {
                imageRequestController.clear(RebindReason.AUTH_INVALID);
                imageRequestController.refresh();
            } else {
                h1.g_2.c(imageRequestController.imageView).a();
                imageRequestController.decodeJob = null;
                imageRequestController.updateAnimation(imageRequestController.canDisplay);
            }
        }
    }
}
