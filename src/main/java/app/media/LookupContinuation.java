/*
 * Keeps the suspended state of MemoryCache.clear; invokeSuspend stores the result, sets the top
 * bit of stateB and calls clear again with this continuation.
 */
package app.media;

public final class LookupContinuation extends z2.c_2 {
    public MemoryCache receiver;
    public a3.d_2 flow;
    public Object stateA;
    public int stateB;
    public final MemoryCache owner;

    public LookupContinuation(MemoryCache memCache, x2.d_2 continuation) {
        super(continuation);
        this.owner = memCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.stateA = result;
        this.stateB |= 0x80000000;
        return owner.clear(this);
    }
}
