/*
 * Pairs a byte array with a timestamp that may be null.
 */
package app.media;

public final class BytesWithTimestamp {
    public final byte[] bytes;
    public final Long timestamp;

    public BytesWithTimestamp(byte[] bytes, Long timestamp) {
        this.bytes = bytes;
        this.timestamp = timestamp;
    }
}
