/*
 * Couples a stored app-enter event with the number of delivery attempts it has had, as a value
 * compared on both fields.
 */
package app.delivery;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;

public final class AppEnterRecord {
    public final int attempts;
    public final AppEnterEvent event;

    public AppEnterRecord(AppEnterEvent appEnterEvent, int attempts) {
        this.event = appEnterEvent;
        this.attempts = attempts;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppEnterRecord)) {
            return false;
        }
        AppEnterRecord appEnterRecord = (AppEnterRecord) obj;
        return app.runtime.Intrinsics.areEqual(this.event, appEnterRecord.event) && this.attempts == appEnterRecord.attempts;
    }

    public final int hashCode() {
        // The event hash is multiplied by 31 and the attempts hash is added. event must be
        // non-null, because its hashCode is called directly.
        return Integer.hashCode(this.attempts) + (this.event.hashCode() * 31);
    }

    public final String toString() {
        return "AppEnterRecord(event=" + this.event + ", attempts=" + this.attempts + ")";
    }
}
