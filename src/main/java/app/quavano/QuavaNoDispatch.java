/*
 * Ties an event id to the ClickDeliveryResult of one delivery attempt. Both values are required
 * and are rejected when null at construction.
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class QuavaNoDispatch {

    public final String eventId;
    public final ClickDeliveryResult attempt;

    /**
     * The null checks run before any field is set, so a dispatch never holds a null eventId or
     * attempt. hashCode depends on this.
     */
    public QuavaNoDispatch(String eventId, ClickDeliveryResult attempt) {
        super();
        Intrinsics.checkNotNullParameter("eventId", (Object) eventId);
        Intrinsics.checkNotNullParameter("attempt", (Object) attempt);
        this.eventId = eventId;
        this.attempt = attempt;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof QuavaNoDispatch)) return false;
        QuavaNoDispatch quavaNoDispatch = (QuavaNoDispatch) object;
        String s = quavaNoDispatch.eventId;
        if (!Intrinsics.areEqual(eventId, s)) return false;
        if (!Intrinsics.areEqual(attempt, quavaNoDispatch.attempt)) return false;
        return true;
    }

    /**
     * Combines as eventId.hashCode() * 31 + attempt.hashCode(). Equal dispatches therefore need
     * attempt types whose equals and hashCode agree, as Retry and Stored do.
     */
    @Override
    public final int hashCode() {
        int hC = eventId.hashCode() * 31;
        return hC + attempt.hashCode();
    }

    @Override
    public final String toString() {
        String s = eventId;
        ClickDeliveryResult clickDeliveryResult = attempt;
        StringBuilder sb = new StringBuilder("QuavaNoDispatch(eventId=");
        sb.append(s);
        sb.append(", attempt=");
        sb.append(clickDeliveryResult);
        sb.append(")");
        return sb.toString();
    }
}
