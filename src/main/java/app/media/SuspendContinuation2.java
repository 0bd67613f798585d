/*
 * Coroutine continuation for ResourceCache.loadResource. When resumed, invokeSuspend stores the
 * incoming value and sets the sign bit of state. It then calls loadResource again, passing this
 * object.
 */
package app.media;

public final class SuspendContinuation2 extends z2.c_2 {
    public final ResourceCache owner;
    
    public PendingMediaTarget pendingCall;
    
    public Object result;
    
    public int state;

    public SuspendContinuation2(ResourceCache owner, x2.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadResource(null, this);
    }
}
