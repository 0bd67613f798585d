package app.media;

/**
 * Load lifecycle values; declaration order fixes each constant's ordinal().
 */
public enum LoadState {
    PENDING,
    LOADING,
    DONE,
    FAILED
}
