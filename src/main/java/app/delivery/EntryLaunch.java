/*
 * Records which page an app launch entered on and when, as an immutable value compared on both
 * fields.
 */
package app.delivery;

public final class EntryLaunch {
    public final String page;
    public final long occurredAtMs;

    public EntryLaunch(String page, long occurredAtMs) {
        this.page = page;
        this.occurredAtMs = occurredAtMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EntryLaunch)) {
            return false;
        }
        EntryLaunch entryLaunch = (EntryLaunch) obj;
        return app.runtime.Intrinsics.areEqual(this.page, entryLaunch.page) && this.occurredAtMs == entryLaunch.occurredAtMs;
    }

    public final int hashCode() {
        // page must be non-null, because its hashCode is called directly, while occurredAtMs goes
        // through Long.hashCode.
        return Long.hashCode(this.occurredAtMs) + (this.page.hashCode() * 31);
    }

    public final String toString() {
        return "EntryLaunch(page=" + this.page + ", occurredAtMs=" + this.occurredAtMs + ")";
    }
}
