/*
 * Holds one control request's type, session, nonce, key id and payload until it is closed. close
 * is synchronized; it marks the request closed and zeroes the payload array in place. toString
 * prints only a fixed placeholder, so none of the fields appear through it.
 */
package app.media;

import java.io.Closeable;

public final class PendingControlRequest
implements Closeable {

  public boolean closed;
  public boolean sent;
  public final String requestType;
  public final String sessionId;
  public final String nonce;
  public final String keyId;
  public final byte[] payload;

  public PendingControlRequest(String type, String sessionId,
                               String nonce, String keyId, byte[] payload) {
    app.runtime.Intrinsics.checkNotNullParameter("kid", keyId);
    this.requestType = type;
    this.sessionId = sessionId;
    this.nonce = nonce;
    this.keyId = keyId;
    this.payload = payload;
  }

  @Override
  public final synchronized void close() {
    this.closed = true;
    java.util.Arrays.fill(this.payload, (byte) 0);
  }

  @Override
  public final String toString() {
    return "PendingControlRequest(redacted)";
  }
}
