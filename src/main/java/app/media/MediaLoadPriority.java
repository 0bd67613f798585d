/*
 * Singleton value type: every MediaLoadPriority equals every other, all share one hash, and
 * toString always reports value 0.
 */
package app.media;

public final class MediaLoadPriority {
    public static final MediaLoadPriority INSTANCE = new MediaLoadPriority();

    public final boolean equals(Object obj) {
        if (this != obj && !(obj instanceof MediaLoadPriority)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Integer.hashCode(0);
    }

    public final String toString() {
        return "MediaLoadPriority(value=0)";
    }
}
