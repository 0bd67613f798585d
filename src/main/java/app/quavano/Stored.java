/*
 * A ClickDeliveryResult for a stored click. It carries a required trace id and redirect url plus
 * an optional navigationAllowed flag, and equality, hash and text form cover all three fields.
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class Stored extends ClickDeliveryResult {

    public final String traceId;
    public final String redirectUrl;
    public final Boolean navigationAllowed;

    public Stored(String traceId, String redirectUrl, Boolean navigationAllowed) {
        super();
        // Both strings are checked before assignment, which lets hashCode dereference them without
        // null guards. navigationAllowed stays nullable.
        Intrinsics.checkNotNullParameter("traceId", (Object) traceId);
        Intrinsics.checkNotNullParameter("redirectUrl", (Object) redirectUrl);
        this.traceId = traceId;
        this.redirectUrl = redirectUrl;
        this.navigationAllowed = navigationAllowed;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Stored)) return false;
        Stored stored = (Stored) object;
        String s = stored.traceId;
        if (!Intrinsics.areEqual(traceId, s)) return false;
        if (!Intrinsics.areEqual(redirectUrl, stored.redirectUrl)) return false;
        if (!Intrinsics.areEqual(navigationAllowed, stored.navigationAllowed)) return false;
        return true;
    }

    /**
     * Folds as (traceHash * 31 + urlHash) * 31 + flagHash, with 0 for a null flag. With equal
     * strings, a true flag adds 1231, a false flag adds 1237 and a null flag adds 0.
     */
    @Override
    public final int hashCode() {
        int hC = traceId.hashCode() * 31;
        int i = hC + redirectUrl.hashCode();
        Boolean bool = navigationAllowed;
        int i2 = i * 31;
        int i3 = 0;
        if (bool == null) {
        } else {
            i3 = bool.hashCode();
        }
        return i2 + i3;
    }

    @Override
    public final String toString() {
        String s = traceId;
        String str = redirectUrl;
        Boolean bool = navigationAllowed;
        StringBuilder sb = new StringBuilder("Stored(traceId=");
        sb.append(s);
        sb.append(", redirectUrl=");
        sb.append(str);
        sb.append(", navigationAllowed=");
        sb.append(bool);
        sb.append(")");
        return sb.toString();
    }
}
