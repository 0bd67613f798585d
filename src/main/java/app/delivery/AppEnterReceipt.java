/*
 * Pairs an upload outcome with an optional numeric code as a value type whose equality and hash
 * use both fields.
 */
package app.delivery;

public final class AppEnterReceipt {
    /**
     * This field may be null; equals compares it null-aware and hashCode maps null to 0.
     */
    public final Integer code;
    public final UploadOutcome result;

    public AppEnterReceipt(Integer code, UploadOutcome uploadOutcome) {
        this.code = code;
        this.result = uploadOutcome;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppEnterReceipt)) {
            return false;
        }
        AppEnterReceipt appEnterReceipt = (AppEnterReceipt) obj;
        return app.runtime.Intrinsics.areEqual(this.code, appEnterReceipt.code) && this.result == appEnterReceipt.result;
    }

    public final int hashCode() {
        Integer code = this.code;
        // result must be non-null here, because its hashCode is called directly.
        return this.result.hashCode() + ((code == null ? 0 : code.hashCode()) * 31);
    }

    public final String toString() {
        return "AppEnterReceipt(code=" + this.code + ", result=" + this.result + ")";
    }
}
