package app.quavano;

/**
 * Saved suspend state for QuavaNo.check; resuming stores the result and re-enters
 * that method at its label.
 */
public final class QuavaNoStoreContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final QuavaNo store;

    public QuavaNoStoreContinuation(QuavaNo quavaNo, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.store = quavaNo;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed so the suspend method continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return store.check(this);
    }
}
