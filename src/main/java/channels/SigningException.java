package channels;

/**
 * Thrown when a write request can't be signed (no usable or bound credential), so that it is never sent unsigned.
 * A RuntimeException, not an IOException: the API client switches lines on an IOException.
 */
public final class SigningException extends RuntimeException {
    public SigningException(String message) {
        super(message);
    }
}
