/*
 * Wraps a single non-null url as a value. Equality and hash depend on the url string alone, and
 * toString prints it as ServerTarget(url=...).
 */
package app.quavano;

import app.runtime.Intrinsics;

public final class ServerTarget extends ListUtils {

    public final String url;

    public ServerTarget(String url) {
        super();
        // The url is checked before assignment, so it is never null and hashCode can call it
        // directly.
        Intrinsics.checkNotNullParameter("url", (Object) url);
        this.url = url;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ServerTarget)) return false;
        ServerTarget serverTarget = (ServerTarget) object;
        if (!Intrinsics.areEqual(url, serverTarget.url)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return url.hashCode();
    }

    @Override
    public final String toString() {
        String s = url;
        StringBuilder sb = new StringBuilder("ServerTarget(url=");
        sb.append(s);
        sb.append(")");
        return sb.toString();
    }
}
