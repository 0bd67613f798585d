package app.media;

/**
 * A plain mutable pair of flags. Both start false.
 */
public final class CacheFlags {
    public boolean enabled;
    public boolean trimmed;

    public CacheFlags() {
    }
}
