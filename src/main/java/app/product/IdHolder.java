/*
 * Holds one id and reports whether a given id equals it exactly.
 */
package app.product;

public final class IdHolder {
    public long targetId;

    public final boolean matchesId(long id) {
        return id == this.targetId;
    }
}
