/*
 * Continuation holding the state of a suspended MediaFetchInterceptor.intercept call.
 * invokeSuspend saves the resumed value, sets the sign bit of label and re-enters intercept, which
 * reads its saved fields.
 */
package app.media;

public final class KeyResolveContinuation
extends z2.c_2 {
  public KeyResolveContinuation(MediaFetchInterceptor mediaFetchInterceptor, x2.d_2 continuation) {
    super(continuation);
    this.this$0 = mediaFetchInterceptor;
  }

  public Object result;
  public int label;
  public EncryptedCoilData resolvedKey;
  public final MediaFetchInterceptor this$0;
  public Object requestData;
  public c1.k_2 keyCache;

  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.intercept(null, this);
  }
}
