package app.quavano;

import com.belreza.nativeandroidapp.stats.quavano.ClickUploadWorker;

public final class ClickUploadWorkerContinuation extends z2.c_2 {
    public Object result;
    public int label;
    public final ClickUploadWorker worker;

    public ClickUploadWorkerContinuation(ClickUploadWorker clickUploadWorker, x2.d_2 completion) {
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
