/*
 * Suspension frame for MetadataCache.getOrLoad: its fields carry that call's intermediate values
 * and results across suspension. invokeSuspend saves the resumed result, sets the sign bit of
 * labelBits to mark a resume and re-enters getOrLoad with null and this frame.
 */
package app.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {

    public int labelBits;

    public PendingMediaTarget step;

    public final MetadataCache owner;

    public Object result;

    public Context2 secondStep;

    public Object firstResult;

    public a3.d_2 lock;

    public Object secondResult;

    public StepContinuation(MetadataCache metadataCache, Continuation continuation) {
        super(continuation);
        this.owner = metadataCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.getOrLoad(null, this);
    }
}
