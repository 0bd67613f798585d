package app.media;

/**
 * Continuation state for TokenProvider.authorize; resuming re-enters authorize with a null first
 * argument and this object.
 */
public final class SigningCredentialContinuationAlt extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object stateC;
    public Object stateD;
    public int label;
    public TokenProvider providerRef;
    public final TokenProvider provider;
    public Object result;

    public SigningCredentialContinuationAlt(TokenProvider tokenProvider, kotlin.coroutines.Continuation continuation) {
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
