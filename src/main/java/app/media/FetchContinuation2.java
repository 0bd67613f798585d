/*
 * Continuation that carries the state of a suspended LocalTlsMediaSession.downloadMedia call. Its
 * fields hold that call's locals between suspension points, label records where to resume, and
 * result holds the value it resumes with.
 */
package app.media;

import app.media.envelope.CancellationToken;
import app.media.envelope.DecodeBudget;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class FetchContinuation2
extends z2.c_2 {
  public FetchContinuation2(LocalTlsMediaSession localTlsMediaSession, x2.d_2 continuation) {
    super(continuation);
    this.this$0 = localTlsMediaSession;
  }

  public LocalTlsMediaSession session;
  public VariantMetadata metadata;
  public CancellationToken token;
  public DecodeBudget budget;
  public AtomicReference errorRef;
  public AtomicBoolean finished;
  public AtomicBoolean retried;
  public AtomicReference keyRef;
  public AtomicBoolean keyLoaded;
  public final LocalTlsMediaSession this$0;
  public Object result;
  public int label;

  @Override
  public final Object invokeSuspend(Object object) throws EnvelopeException, CloneNotSupportedException {
    this.result = object;
    // Setting the sign bit marks this continuation as resuming, so downloadMedia takes its state
    // from these fields rather than from the null and zero placeholder arguments passed here.
    this.label |= Integer.MIN_VALUE;
    return this.this$0.downloadMedia(null, null, null, 0L, null, 0L, this);
  }
}
