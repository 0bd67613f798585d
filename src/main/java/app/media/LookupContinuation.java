package app.media;

public final class LookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public MemoryCache receiver;
    public kotlinx.coroutines.sync.Mutex flow;
    public Object stateA;
    public int stateB;
    public final MemoryCache owner;

    public LookupContinuation(MemoryCache memCache, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = memCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.stateA = result;
        this.stateB |= 0x80000000;
        // clear is re-entered with this continuation after the result and the flag bit are stored.
        return owner.clear(this);
    }
}
