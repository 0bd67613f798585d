package app.quavano;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

public final class ClickUploadWorkerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ClickUploadWorker worker;

    public ClickUploadWorkerContinuation(ClickUploadWorker clickUploadWorker, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.worker = clickUploadWorker;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed so the suspend method continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return worker.doWork(this);
    }
}
