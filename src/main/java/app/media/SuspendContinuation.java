package app.media;

public final class SuspendContinuation extends z2.c_2 {
    public final LockedBlockRunner runner;
    public Object result;
    public int label;
    public Object firstArg;
    public a3.i stateMachine;

    public SuspendContinuation(LockedBlockRunner runner, x2.d_2 completion) {
        super(completion);
        this.runner = runner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Following the coroutine state-machine convention, the set high bit of label marks this
        // call to runLocked as a resumption.
        this.label |= -2147483648;
        return this.runner.runLocked(null, this);
    }
}
