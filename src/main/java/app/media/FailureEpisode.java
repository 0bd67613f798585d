/*
 * Mutable count of attempts together with the value of the failure time. equals and hashCode read
 * the current fields, so changing an instance after using it as a hash key makes it unfindable.
 */
package app.media;

public final class FailureEpisode {
    public int attempts;
    public long failedAt;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailureEpisode)) {
            return false;
        }
        FailureEpisode failureEpisode = (FailureEpisode) obj;
        return this.attempts == failureEpisode.attempts && this.failedAt == failureEpisode.failedAt;
    }

    public final int hashCode() {
        return Long.hashCode(this.failedAt) + (Integer.hashCode(this.attempts) * 31);
    }

    public final String toString() {
        int i = this.attempts;
        long j10 = this.failedAt;
        StringBuilder sb = new StringBuilder("FailureEpisode(attempts=");
        sb.append(i);
        sb.append(", failedAt=");
        sb.append(j10);
        sb.append(")");
        return sb.toString();
    }
}
