package app.media;


/**
 * Cache trigger for one page of a product list; productId, limit and page all take part in
 * equality.
 */
public final class ListPageKey extends CacheTrigger {
    public final int productId;
    public final int limit;
    public final int page;

    public ListPageKey(int i, int i2, int i3) {
        this.productId = i;
        this.limit = i2;
        this.page = i3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListPageKey)) {
            return false;
        }
        ListPageKey listPageKey = (ListPageKey) obj;
        return this.productId == listPageKey.productId && this.limit == listPageKey.limit && this.page == listPageKey.page;
    }

    public final int hashCode() {
        // The hash combines productId, limit and page, the same fields equals compares, so equal
        // keys hash equally.
        return Integer.hashCode(this.page) + (Integer.hashCode(this.productId) * 31 + Integer.hashCode(this.limit)) * 31;
    }

    public final String toString() {
        return "ListPage(pid=" + this.productId + ", limit=" + this.limit + ", page=" + this.page + ")";
    }
}
