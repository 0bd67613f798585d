/*
 * Posted task for an ImageRequestController that does one of two jobs chosen by kind. Kind 0
 * invalidates the image view when the controller is alive and needsInvalidate is true. Any other
 * kind clears retryScheduled and refreshes the controller if it has not been destroyed.
 */
package app.media;

public final class ViewInvalidator implements Runnable {
    public final int kind;
    public final ImageRequestController owner;

    public ViewInvalidator(ImageRequestController imageRequestController, int kind) {
        this.kind = kind;
        this.owner = imageRequestController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ImageRequestController imageRequestController = this.owner;
                app.runtime.Intrinsics.checkNotNullParameter("this$0", imageRequestController);
                if (!imageRequestController.isDestroyed && imageRequestController.needsInvalidate()) {
                    imageRequestController.imageView.invalidate();
                    return;
                }
                return;
            default:
                ImageRequestController imageRequestController2 = this.owner;
                app.runtime.Intrinsics.checkNotNullParameter("this$0", imageRequestController2);
                // retryScheduled is cleared before the destroyed check, so it is reset whether or
                // not the refresh runs.
                imageRequestController2.retryScheduled = false;
                if (!imageRequestController2.isDestroyed) {
                    imageRequestController2.refresh();
                    return;
                }
                return;
        }
    }
}
