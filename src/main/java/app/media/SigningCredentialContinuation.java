/*
 * Holds suspended state for TokenProvider.acquireToken, keeping a credential and two further saved
 * values between resumptions. invokeSuspend saves the result, sets label's top bit, and calls
 * acquireToken again with a null first argument and this object.
 */
package app.media;

import api.signing.SigningCredential;

public final class SigningCredentialContinuation extends z2.c_2 {
    public SigningCredential credential;
    public Object stateC;
    public Object stateD;
    public int label;
    public TokenProvider providerRef;
    public final TokenProvider provider;
    public Object result;

    public SigningCredentialContinuation(TokenProvider tokenProvider, x2.d_2 continuation) {
        super(continuation);
        this.provider = tokenProvider;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.provider.acquireToken(null, this);
    }
}
