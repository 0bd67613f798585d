/*
 * Holds suspended state for TokenProvider.authorize, with two saved values, a provider reference
 * and the resumed result. invokeSuspend stores the result, sets label's top bit, and calls
 * authorize again with null and this object.
 */
package app.media;

public final class SigningCredentialContinuationAlt extends z2.c_2 {
    public Object stateC;
    public Object stateD;
    public int label;
    public TokenProvider providerRef;
    public final TokenProvider provider;
    public Object result;

    public SigningCredentialContinuationAlt(TokenProvider tokenProvider, x2.d_2 continuation) {
        super(continuation);
        this.provider = tokenProvider;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.provider.authorize(null, this);
    }
}
