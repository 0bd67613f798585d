/*
 * Unchecked error with a fixed message code and no cause.
 */
package app.media;

public final class MediaIdentityUnavailableError extends RuntimeException {
    public MediaIdentityUnavailableError() {
        super("MEDIA_IDENTITY_UNAVAILABLE");
    }
}
