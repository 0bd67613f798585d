package app.media;

/**
 * Kinds of cached entry; reordering the constants changes their ordinal().
 */
public enum CachedEntryKind {
    RETAINED_POSTER,
    ENCODED_POSTER,
    DECODED_ANIMATION_SNAPSHOT
}
