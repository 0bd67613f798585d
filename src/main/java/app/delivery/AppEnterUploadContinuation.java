/*
 * Keeps the suspended state of AppEnterUploadWorker.uploadPending; resuming stores the result and
 * calls uploadPending again with this continuation.
 */
package app.delivery;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterUploadWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AppEnterUploadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppEnterUploadWorker worker;

    public AppEnterUploadContinuation(AppEnterUploadWorker appEnterUploadWorker, Continuation continuation) {
        super(continuation);
        this.worker = appEnterUploadWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of an in-progress call rather than a new
        // one.
        this.label |= Integer.MIN_VALUE;
        return this.worker.uploadPending(this);
    }
}
