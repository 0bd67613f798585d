/*
 * Unchecked exception whose message is always MEDIA_AUTHENTICATION_REQUIRED.
 */
package app.media;

public final class MediaAuthException extends RuntimeException {

    public MediaAuthException() {
        super("MEDIA_AUTHENTICATION_REQUIRED");
    }
}
