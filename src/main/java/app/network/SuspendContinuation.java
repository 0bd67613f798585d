/*
 * Coroutine continuation that keeps the state of RetryingApiClient.retryRequest across
 * suspensions. Its fields hold the values the method needs when it resumes. invokeSuspend records
 * the value it resumed with, marks the flags and calls retryRequest again with this object as its
 * continuation.
 */
package app.network;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class SuspendContinuation extends ContinuationImpl {
    public RetryingApiClient currentIterator;
    public Function2 stepContext;
    public Ref.ObjectRef resultRef;
    public int state;
    public int count;
    public int index;
    public Object resultValue;
    public int suspendFlags;
    public final RetryingApiClient service;

    public SuspendContinuation(RetryingApiClient retryingApiClient, Continuation continuation) {
        super(continuation);
        this.service = retryingApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Integer.MIN_VALUE sets only the sign bit of suspendFlags and leaves the lower bits as
        // they were.
        this.suspendFlags |= Integer.MIN_VALUE;
        // The first argument is null because the call passes its saved state through this object.
        return this.service.retryRequest(null, this);
    }
}
