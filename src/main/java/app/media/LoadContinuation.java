/*
 * Keeps the suspended state of MemoryCache.getOrLoad between resumptions. invokeSuspend stores the
 * result, sets the top bit of stateB and calls getOrLoad again with this continuation, passing
 * null and false for the other arguments.
 */
package app.media;

public final class LoadContinuation extends z2.c_2 {
    public final MemoryCache owner;
    public Object stateA;
    public int stateB;
    public Object stateC;
    public H2.l_2 loader;
    public Object stateE;
    public Object stateF;
    public Object stateG;
    public I2.l_2 loadedFlag;
    public a3.d_2 mutex;
    public boolean flag;
    public Object stateD;

    public LoadContinuation(MemoryCache memCache, x2.d_2 continuation) {
        super(continuation);
        this.owner = memCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.stateA = result;
        this.stateB |= 0x80000000;
        return owner.getOrLoad(null, false, null, null, this);
    }
}
