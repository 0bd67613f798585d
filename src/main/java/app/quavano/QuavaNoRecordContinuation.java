package app.quavano;

public final class QuavaNoRecordContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final AttributionInitializer initializer;

    /**
     * Saved suspend state for AttributionInitializer.isAttributionReady; resuming stores the
     * result and re-enters that method from its label.
     */
    public QuavaNoRecordContinuation(AttributionInitializer attributionInitializer, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.initializer = attributionInitializer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed so the suspend method continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return initializer.isAttributionReady(this);
    }
}
