package details;

/** Where a detail screen was opened from; picks its button labels and category text (by ordinal). */
public enum SourceType {
    SHOP, APPOINT, LIVE, EARN, GAME, DEFAULT
}
