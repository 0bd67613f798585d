/*
 * A ClickDeliveryResult carrying an optional reason. Two retries are equal when their reasons
 * match, including when both are null, and a null reason hashes to 0.
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class Retry extends ClickDeliveryResult {

    public final String reason;

    public Retry(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Retry)) return false;
        Retry retry = (Retry) object;
        if (!Intrinsics.areEqual(reason, retry.reason)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return reason == null ? 0 : reason.hashCode();
    }

    @Override
    public final String toString() {
        String s = reason;
        StringBuilder sb = new StringBuilder("Retry(reason=");
        sb.append(s);
        sb.append(")");
        return sb.toString();
    }
}
