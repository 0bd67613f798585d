/*
 * Value record of one read: the epoch, the authority value at read time, a sequence number and a
 * possibly null signing credential. Equality, hashing and text cover all four fields.
 */
package app.media;

import api.signing.SigningCredential;

public final class ReadResult {
    public final long epoch;
    public final long authorityAtRead;
    public final long sequence;

    public final SigningCredential credential;

    public ReadResult(long epoch, long authorityAtRead, long sequence, SigningCredential credential) {
        this.epoch = epoch;
        this.authorityAtRead = authorityAtRead;
        this.sequence = sequence;
        this.credential = credential;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReadResult)) {
            return false;
        }
        ReadResult other = (ReadResult) obj;
        return this.epoch == other.epoch
                && this.authorityAtRead == other.authorityAtRead
                && this.sequence == other.sequence
                && app.runtime.Intrinsics.areEqual(this.credential, other.credential);
    }

    @Override
    public final int hashCode() {
        // Each field is folded in as hash times 31 plus the next, with a null credential adding 0.
        // Example: epoch 1, authority 0, sequence 0 and no credential give ((1*31+0)*31+0)*31+0 =
        // 29791.
        return ((Long.hashCode(this.epoch) * 31 + Long.hashCode(this.authorityAtRead)) * 31 + Long.hashCode(this.sequence)) * 31
                + (this.credential == null ? 0 : this.credential.hashCode());
    }

    @Override
    public final String toString() {
        // The credential appears through its own toString.
        return "ReadResult(epoch=" + this.epoch + ", authorityAtRead=" + this.authorityAtRead + ", sequence=" + this.sequence + ", credential=" + this.credential + ")";
    }
}
