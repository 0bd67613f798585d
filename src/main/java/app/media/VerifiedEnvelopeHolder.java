package app.media;

/**
 * Pairs a SignedEnvelopeVerifier with a one-argument loader and a volatile slot for a
 * MediaOriginSnapshot, so a snapshot stored by one thread is visible to readers on other threads.
 */
public final class VerifiedEnvelopeHolder {
    public volatile MediaOriginSnapshot cached;
    public final SignedEnvelopeVerifier verifier;
    public final kotlin.jvm.functions.Function1 initializer;

    public VerifiedEnvelopeHolder(SignedEnvelopeVerifier signedEnvelopeVerifier, kotlin.jvm.functions.Function1 loader) {
        this.verifier = signedEnvelopeVerifier;
        this.initializer = loader;
    }
}
