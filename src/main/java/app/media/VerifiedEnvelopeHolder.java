package app.media;

public final class VerifiedEnvelopeHolder {
    /**
     * Volatile, so a snapshot written by one thread is visible to readers without locking.
     */
    public volatile MediaOriginSnapshot cached;
    public final SignedEnvelopeVerifier verifier;
    public final H2.l_2 initializer;

    public VerifiedEnvelopeHolder(SignedEnvelopeVerifier signedEnvelopeVerifier, T2.d_2 loader) {
        this.verifier = signedEnvelopeVerifier;
        this.initializer = loader;
    }
}
