/*
 * Immutable value pairing an identity digest and a credential digest with a Ready value; equality
 * needs all three to match.
 */
package app.media;

public final class VerifiedCredential {
    public final String identityDigest;
    public final String credentialDigest;
    public final Ready ready;
    
    public VerifiedCredential(final String identityDigest, final String credentialDigest, final Ready ready) {
        super();
        this.identityDigest = identityDigest;
        this.credentialDigest = credentialDigest;
        this.ready = ready;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof VerifiedCredential)) return false;
        final VerifiedCredential obj = (VerifiedCredential)other;
        if (!app.runtime.Intrinsics.areEqual(this.identityDigest, obj.identityDigest)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.credentialDigest, obj.credentialDigest)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.ready, obj.ready)) return false;
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Example: digest hashes 1 and 2 with ready hash 3 give (31 + 2) * 31 + 3 = 1026; every
        // field must be non-null here.
        return this.ready.hashCode() + (31 * this.identityDigest.hashCode() + this.credentialDigest.hashCode()) * 31;
    }
    
    @Override
    public final String toString() {
        return "Verified(identityDigest=" + this.identityDigest + ", credentialDigest=" + this.credentialDigest + ", ready=" + this.ready + ")";
    }
}
