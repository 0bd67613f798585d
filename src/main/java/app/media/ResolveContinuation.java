/*
 * Holds the suspended state of MediaRegistry.resolveEntry; resuming stores the result, sets
 * label's top bit and calls resolveEntry on the captured registry with null arguments, zero and
 * itself, passing on any EnvelopeException it throws.
 */
package app.media;

import app.continuations.ContinuationImpl;
import app.coroutines.Continuation;
import app.media.envelope.EnvelopeException;

public final class ResolveContinuation extends ContinuationImpl {
    public String mime;
    public Object result;
    public int label;
    public EncryptedCoilEntry entry;
    public MediaRegistry loader;
    public String key;
    public final MediaRegistry host;

    public ResolveContinuation(MediaRegistry q12, Continuation continuation) {
        super(continuation);
        this.host = q12;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws EnvelopeException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.resolveEntry(null, null, 0, this);
    }
}
