/*
 * Holds an app id, timestamp and credential id as immutable fields. Its toString prints a fixed
 * text, so none of the three values shows in logs.
 */
package app.media;

public final class MediaLease {
    public final String appId;
    public final long timestamp;
    public final String credentialId;

    public MediaLease(String str, long j, String str2) {
        this.appId = str;
        this.timestamp = j;
        this.credentialId = str2;
    }

    @Override
    public final String toString() {
        return "AppMediaLease(redacted)";
    }
}
