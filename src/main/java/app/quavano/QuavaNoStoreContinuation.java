package app.quavano;

/**
 * Saved suspend state for QuavaNo.awaitPendingSend; resuming stores the result and re-enters
 * that method at its label.
 */
public final class QuavaNoStoreContinuation extends z2.c_2 {
    public Object result;
    public int label;
    public final QuavaNo store;

    public QuavaNoStoreContinuation(QuavaNo quavaNo, x2.d_2 completion) {
        super(completion);
        this.store = quavaNo;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed so the suspend method continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return store.awaitPendingSend(this);
    }
}
