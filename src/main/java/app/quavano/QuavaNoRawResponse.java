/*
 * Pairs an optional numeric code with an optional ClickDeliveryReceipt. Both are nullable, and
 * equals, hashCode and toString are value-based.
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class QuavaNoRawResponse {

    public final Integer code;
    public final ClickDeliveryReceipt receipt;

    public QuavaNoRawResponse(Integer code, ClickDeliveryReceipt receipt) {
        this.code = code;
        this.receipt = receipt;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof QuavaNoRawResponse)) return false;
        QuavaNoRawResponse quavaNoRawResponse = (QuavaNoRawResponse) object;
        Integer n = quavaNoRawResponse.code;
        if (!Intrinsics.areEqual(code, n)) return false;
        if (!Intrinsics.areEqual(receipt, quavaNoRawResponse.receipt)) return false;
        return true;
    }

    /**
     * Hash is codeHash * 31 + receiptHash, with 0 for a null field. A response with both fields
     * null hashes to 0, and code 2 with no receipt hashes to 62.
     */
    @Override
    public final int hashCode() {
        int hC = 0;
        Integer n = code;
        if (n == null) {
        } else {
            hC = n.hashCode();
        }
        return (hC * 31) + (receipt == null ? 0 : receipt.hashCode());
    }

    @Override
    public final String toString() {
        Integer n = code;
        ClickDeliveryReceipt clickDeliveryReceipt = receipt;
        StringBuilder sb = new StringBuilder("QuavaNoRawResponse(code=");
        sb.append(n);
        sb.append(", receipt=");
        sb.append(clickDeliveryReceipt);
        sb.append(")");
        return sb.toString();
    }
}
