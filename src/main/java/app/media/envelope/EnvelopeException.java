/*
 * Checked exception whose message and errorCode hold the same short failure code.
 */
package app.media.envelope;

public final class EnvelopeException extends Exception {
    public final String errorCode;
    public EnvelopeException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }
}
