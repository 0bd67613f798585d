package app.media.keys

/** The replay window a timed download runs under; its callers only hand it on. */
class ReplayWindow
