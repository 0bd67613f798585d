/*
 * Holds the suspended state of MediaRegistry.loadEntry, including references for the key, entry
 * and size. Resuming stores the result, sets label's top bit and calls loadEntry on the captured
 * registry with null arguments and this continuation.
 */
package app.media;

import app.continuations.ContinuationImpl;
import app.coroutines.Continuation;
import app.runtime.LongRef;
import app.runtime.ObjectRef;

public final class LoadContinuation2 extends ContinuationImpl {
    public EncryptedCoilEntry entry;
    public MediaRegistry loader;
    public int label;
    public String mime;
    public ObjectRef keyRef;
    public ObjectRef entryRef;
    public LongRef sizeRef;
    public String key;
    public Object result;
    public final MediaRegistry host;

    public LoadContinuation2(MediaRegistry q12, Continuation continuation) {
        super(continuation);
        this.host = q12;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MediaRegistry.loadEntry(this.host, null, null, null, this);
    }
}
