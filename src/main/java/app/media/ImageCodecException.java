/*
 * Unchecked exception carrying only a message string.
 */
package app.media;

public final class ImageCodecException extends RuntimeException {
    public ImageCodecException(String str) {
        super(str);
    }
}
