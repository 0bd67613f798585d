package app.media;

/**
 * Why a binding was redone; RebindStats keeps one counter per constant.
 */
public enum RebindReason {
    REBOUND,
    OWNER_CHANGE,
    OWNER_DESTROY,
    OWNER_RELEASE,
    AUTH_INVALID,
    REQUEST_ERROR
}
