/*
 * Checked IOException with a fixed message code, apart from the unchecked
 * MediaIdentityUnavailableError.
 */
package app.media;

import java.io.IOException;

public final class MediaIdentityUnavailableException extends IOException {
    public MediaIdentityUnavailableException() {
        super("MEDIA_IDENTITY_TEMPORARILY_UNAVAILABLE");
    }
}
