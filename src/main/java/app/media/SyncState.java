/*
 * Immutable record of nine fields: an epoch, an optional Ready, a pending namespace, two force
 * values, an authority epoch, an optional VerifiedCredential, a closed flag and a credential read
 * sequence. New states come from copy, which takes given values for some fields and keeps the
 * rest. The masked constructor substitutes defaults for flagged fields and always leaves ready
 * null. equals, hashCode and toString cover all nine fields.
 */
package app.media;

public final class SyncState {
    public final long epoch;
    public final Ready ready;
    public final String pendingNamespace;
    public final long forceRequested;
    public final long forceSatisfied;
    public final VerifiedCredential verified;
    public final boolean closed;
    
    public SyncState(final long epoch, final Ready ready, final String pendingNamespace, final long forceRequested, final long forceSatisfied, final long authorityEpoch, final VerifiedCredential verified, final boolean closed, final long credentialReadSequence) {
        super();
        this.epoch = epoch;
        this.ready = ready;
        this.pendingNamespace = pendingNamespace;
        this.forceRequested = forceRequested;
        this.forceSatisfied = forceSatisfied;
        this.authorityEpoch = authorityEpoch;
        this.verified = verified;
        this.closed = closed;
        this.credentialReadSequence = credentialReadSequence;
    }
    
    public final long authorityEpoch;
    public final long credentialReadSequence;
    
    /**
     * Copies {@code priority}; a set bit in {@code mask} keeps the original's value of that field
     * instead of the given one.
     */
    public static SyncState copy(final SyncState priority, Ready ready, long forceSatisfied, long authorityEpoch, VerifiedCredential verified, long credentialReadSequence, final int mask) {
        // Bits used: 0x2 ready, 0x10 forceSatisfied, 0x20 authorityEpoch, 0x40 verified, 0x100
        // credentialReadSequence; epoch, pendingNamespace, forceRequested and closed always come
        // from priority. Mask 0x60 keeps the old authorityEpoch and verified and takes the new
        // ready, forceSatisfied and credentialReadSequence.
        if ((0x2 & mask) != 0) {
            ready = priority.ready;
        }
        if ((mask & 0x10) != 0) {
            forceSatisfied = priority.forceSatisfied;
        }
        if ((mask & 0x20) != 0) {
            authorityEpoch = priority.authorityEpoch;
        }
        if ((mask & 0x40) != 0) {
            verified = priority.verified;
        }
        if ((mask & 0x100) != 0) {
            credentialReadSequence = priority.credentialReadSequence;
        }
        final SyncState old = priority;
        final String pendingNamespace = old.pendingNamespace;
        return new SyncState(priority.epoch, ready, pendingNamespace, priority.forceRequested, forceSatisfied, authorityEpoch, verified, old.closed, credentialReadSequence);
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof SyncState)) return false;
        final SyncState obj = (SyncState)other;
        if (this.epoch != obj.epoch) return false;
        if (!app.runtime.Intrinsics.areEqual(this.ready, obj.ready)) return false;
        if (!app.runtime.Intrinsics.areEqual(this.pendingNamespace, obj.pendingNamespace)) return false;
        if (this.forceRequested != obj.forceRequested) return false;
        if (this.forceSatisfied != obj.forceSatisfied) return false;
        if (this.authorityEpoch != obj.authorityEpoch) return false;
        if (!app.runtime.Intrinsics.areEqual(this.verified, obj.verified)) return false;
        if (this.closed != obj.closed) return false;
        return this.credentialReadSequence == obj.credentialReadSequence;
    }
    
    @Override
    public final int hashCode() {
        final int i = Long.hashCode(this.epoch) * 31;
        final Ready ready = this.ready;
        // Hashes the same nine fields that equals compares, so equal states hash alike; null ready
        // or verified are accepted.
        return java.util.Objects.hash(this.epoch, ready, this.pendingNamespace, this.forceRequested, this.forceSatisfied, this.authorityEpoch, this.verified, this.closed, this.credentialReadSequence);
    }
    
    @Override
    public final String toString() {
        return "State(epoch=" + this.epoch + ", ready=" + this.ready + ", pendingNamespace=" + this.pendingNamespace + ", forceRequested=" + this.forceRequested + ", forceSatisfied=" + this.forceSatisfied + ", authorityEpoch=" + this.authorityEpoch + ", verified=" + this.verified + ", closed=" + this.closed + ", credentialReadSequence=" + this.credentialReadSequence + ")";
    }
    
    /**
     * Always leaves ready null, and each set mask bit replaces its argument with a default: 0x8,
     * 0x10, 0x20 and 0x100 zero forceRequested, forceSatisfied, authorityEpoch and
     * credentialReadSequence, 0x40 nulls verified, 0x80 clears closed. Mask 0x1F8 keeps only epoch
     * and pendingNamespace from the arguments.
     */
    public SyncState(final long epoch, final String pendingNamespace, final long forceRequested, final long forceSatisfied, final long authorityEpoch, final VerifiedCredential verified, final boolean closed, final long credentialReadSequence, final int mask) {
        this(epoch, null, pendingNamespace, (mask & 0x8) != 0x0 ? 0L : forceRequested, (mask & 0x10) != 0x0 ? 0L : forceSatisfied, (mask & 0x20) != 0x0 ? 0L : authorityEpoch, (mask & 0x40) != 0x0 ? null : verified, (mask & 0x80) != 0x0 ? false : closed, (mask & 0x100) != 0x0 ? 0L : credentialReadSequence);
    }
}
