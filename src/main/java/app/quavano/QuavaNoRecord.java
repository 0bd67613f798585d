/*
 * Pairs an event with its attempt count as a value object. Equality needs both the same event and
 * the same count, so a record with one more attempt is a different value.
 */
package app.quavano;

import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;

public final class QuavaNoRecord {

    public final QuavaNoEvent event;
    public final int attempts;

    public QuavaNoRecord(QuavaNoEvent event, int attempts) {
        this.event = event;
        this.attempts = attempts;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof QuavaNoRecord)) return false;
        QuavaNoRecord quavaNoRecord = (QuavaNoRecord) object;
        QuavaNoEvent quavaNoEvent = quavaNoRecord.event;
        if (!Intrinsics.areEqual(event, quavaNoEvent)) return false;
        if (attempts != quavaNoRecord.attempts) return false;
        return true;
    }

    /**
     * Computed as eventHash * 31 + attempts. event must be non-null here even though the
     * constructor does not check it. For example, attempts 3 adds 3 to eventHash * 31.
     */
    @Override
    public final int hashCode() {
        int hC = event.hashCode() * 31;
        return Integer.hashCode(attempts) + hC;
    }

    @Override
    public final String toString() {
        QuavaNoEvent quavaNoEvent = event;
        int i = attempts;
        StringBuilder sb = new StringBuilder("QuavaNoRecord(event=");
        sb.append(quavaNoEvent);
        sb.append(", attempts=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
