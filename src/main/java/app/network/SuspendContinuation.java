package app.network;

import H2.p_2;

import I2.o_2;

public final class SuspendContinuation extends z2.c_2 {
    public RetryingApiClient currentIterator;
    public p_2 stepContext;
    public o_2 resultRef;
    public int state;
    public int count;
    public int index;
    public Object resultValue;
    public int suspendFlags;
    public final RetryingApiClient service;

    public SuspendContinuation(RetryingApiClient retryingApiClient, x2.d_2 continuation) {
        super(continuation);
        this.service = retryingApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value passed in is kept so retryRequest can read it when re-entered.
        this.resultValue = obj;
        // Sets the sign bit of suspendFlags while keeping its other bits.
        this.suspendFlags |= Integer.MIN_VALUE;
        // Resumes by calling retryRequest again with null and this object.
        return this.service.retryRequest(null, this);
    }
}
