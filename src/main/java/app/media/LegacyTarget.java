/*
 * MediaTarget for a plain URL string: resolve returns the url itself, and equality, hash and
 * toString depend only on it. The url must be non-null.
 */
package app.media;

public final class LegacyTarget extends MediaTarget {
    public final String url;

    public LegacyTarget(String url) {
        app.runtime.Intrinsics.checkNotNullParameter("url", url);
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LegacyTarget)) {
            return false;
        }
        LegacyTarget target = (LegacyTarget) other;
        return app.runtime.Intrinsics.areEqual(url, target.url);
    }

    @Override
    public final int hashCode() {
        return url.hashCode();
    }

    @Override
    public final String toString() {
        return "Legacy(url=" + url + ")";
    }
}
