/*
 * Continuation holding the state of a suspended MetadataCache.cancelAll call. invokeSuspend stores
 * the resumed value, sets the sign bit of label and re-enters cancelAll.
 */
package app.media;

public final class ResultContinuation2
extends z2.c_2 {
  public ResultContinuation2(MetadataCache metadataCache, x2.d_2 continuation) {
    super(continuation);
    this.this$0 = metadataCache;
  }

  public MetadataCache source;
  public a3.d_2 target;
  public final MetadataCache this$0;
  public Object result;
  public int label;

  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.cancelAll(this);
  }
}
