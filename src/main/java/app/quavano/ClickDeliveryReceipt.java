/*
 * Holds one delivery receipt for a click event as eight boxed, nullable fields and gives it value
 * semantics. equals and hashCode read the same fields in the same order, so receipts that are
 * equal field by field always hash alike. toString prints every field, including null ones.
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class ClickDeliveryReceipt {

    /**
     * No constructor check rejects null, so code that reads a receipt must treat every field as
     * possibly missing.
     */
    public final Integer schema;
    public final String eventId;
    public final Boolean stored;
    public final String traceId;
    public final String redirectUrl;
    public final Boolean retryable;
    public final String deliveryStatus;
    public final Boolean navigationAllowed;

    public ClickDeliveryReceipt(Integer schema, String eventId, Boolean stored, String traceId, String redirectUrl, Boolean retryable, String deliveryStatus, Boolean navigationAllowed) {
        this.schema = schema;
        this.eventId = eventId;
        this.stored = stored;
        this.traceId = traceId;
        this.redirectUrl = redirectUrl;
        this.retryable = retryable;
        this.deliveryStatus = deliveryStatus;
        this.navigationAllowed = navigationAllowed;
    }

    /**
     * Fields are compared with null-tolerant equality in declaration order. The first mismatch
     * returns false, and two null fields count as equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ClickDeliveryReceipt)) return false;
        ClickDeliveryReceipt clickDeliveryReceipt = (ClickDeliveryReceipt) object;
        Integer n = clickDeliveryReceipt.schema;
        if (!Intrinsics.areEqual(schema, n)) return false;
        if (!Intrinsics.areEqual(eventId, clickDeliveryReceipt.eventId)) return false;
        if (!Intrinsics.areEqual(stored, clickDeliveryReceipt.stored)) return false;
        if (!Intrinsics.areEqual(traceId, clickDeliveryReceipt.traceId)) return false;
        if (!Intrinsics.areEqual(redirectUrl, clickDeliveryReceipt.redirectUrl)) return false;
        if (!Intrinsics.areEqual(retryable, clickDeliveryReceipt.retryable)) return false;
        if (!Intrinsics.areEqual(deliveryStatus, clickDeliveryReceipt.deliveryStatus)) return false;
        if (!Intrinsics.areEqual(navigationAllowed, clickDeliveryReceipt.navigationAllowed)) return false;
        return true;
    }

    /**
     * Folds the fields in declaration order as hash = hash * 31 + fieldHash, with 0 for a null
     * field. For example, a receipt whose only non-null field is navigationAllowed = true hashes
     * to 1231 (Boolean.TRUE's hash), since every earlier step stays 0. Int overflow simply wraps.
     */
    @Override
    public final int hashCode() {
        int i = 0;
        Integer n = schema;
        int hashCode = 0;
        if (n == null) {
        } else {
            hashCode = n.hashCode();
        }
        int i6 = (hashCode * 31);
        String s = eventId;
        int i7 = i6;
        int i8 = 0;
        if (s == null) {
        } else {
            i8 = s.hashCode();
        }
        int i9 = i7 + i8;
        Boolean bool = stored;
        int i10 = i9 * 31;
        int hashCode2 = 0;
        if (bool == null) {
        } else {
            hashCode2 = bool.hashCode();
        }
        int i11 = i10 + hashCode2;
        String s2 = traceId;
        int i12 = i11 * 31;
        int hashCode3 = 0;
        if (s2 == null) {
        } else {
            hashCode3 = s2.hashCode();
        }
        // redirectUrl is folded inline, following the same multiply-by-31-and-add pattern as the
        // other fields.
        int i13 = ((i12 + hashCode3) * 31) + (redirectUrl == null ? 0 : redirectUrl.hashCode());
        Boolean bool2 = retryable;
        int i14 = i13 * 31;
        int hashCode4 = 0;
        if (bool2 == null) {
        } else {
            hashCode4 = bool2.hashCode();
        }
        int i15 = i14 + hashCode4;
        String s3 = deliveryStatus;
        int i16 = i15 * 31;
        int hashCode5 = 0;
        if (s3 == null) {
        } else {
            hashCode5 = s3.hashCode();
        }
        int i17 = i16 + hashCode5;
        Boolean bool3 = navigationAllowed;
        int i18 = i17 * 31;
        // i keeps its initial 0 when navigationAllowed is null, so the last field then adds
        // nothing.
        if (bool3 != null) {
            i = bool3.hashCode();
        }
        return i18 + i;
    }

    /**
     * Output has the form ClickDeliveryReceipt(schema=..., eventId=..., ...). StringBuilder prints
     * a null field as the text null.
     */
    @Override
    public final String toString() {
        Integer n = schema;
        String s = eventId;
        Boolean bool = stored;
        String str = traceId;
        String str2 = redirectUrl;
        Boolean bool2 = retryable;
        String str3 = deliveryStatus;
        Boolean bool3 = navigationAllowed;
        StringBuilder sb = new StringBuilder("ClickDeliveryReceipt(schema=");
        sb.append(n);
        sb.append(", eventId=");
        sb.append(s);
        sb.append(", stored=");
        sb.append(bool);
        sb.append(", traceId=");
        sb.append(str);
        sb.append(", redirectUrl=");
        sb.append(str2);
        sb.append(", retryable=");
        sb.append(bool2);
        sb.append(", deliveryStatus=");
        sb.append(str3);
        sb.append(", navigationAllowed=");
        sb.append(bool3);
        sb.append(")");
        return sb.toString();
    }
}
