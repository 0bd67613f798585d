/*
 * Continuation that stores the resumed result and re-enters LockedBlockRunner.runLocked with
 * itself, so the state machine continues from the saved label and fields.
 */
package app.media;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LockedBlockRunner runner;
    public Object result;
    public int label;
    public Object firstArg;
    public kotlinx.coroutines.sync.Semaphore stateMachine;

    public SuspendContinuation(LockedBlockRunner runner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.runner = runner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, the flag Kotlin state machines read as a resumption rather
        // than a first call.
        this.label |= -2147483648;
        return this.runner.runLocked(null, this);
    }
}
