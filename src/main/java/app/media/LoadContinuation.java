package app.media;

public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final MemoryCache owner;
    public Object stateA;
    public int stateB;
    public Object stateC;
    public kotlin.jvm.functions.Function1 loader;
    public Object stateE;
    public Object stateF;
    public Object stateG;
    public kotlin.jvm.internal.Ref.BooleanRef loadedFlag;
    public kotlinx.coroutines.sync.Mutex mutex;
    public boolean flag;
    public Object stateD;

    public LoadContinuation(MemoryCache memCache, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = memCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.stateA = result;
        this.stateB |= 0x80000000;
        // getOrLoad is re-entered with this continuation after the result and the flag bit are
        // stored.
        return owner.getOrLoad(null, false, null, null, this);
    }
}
