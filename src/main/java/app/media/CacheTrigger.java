package app.media;

/**
 * What media metadata was loaded for: the first screen ({@link #Initial}), a list page
 * ({@link ListPageKey}) or a product detail ({@link ProductDetail}); the source key of pending
 * targets and of the ready-metadata cache.
 */
public abstract class CacheTrigger {
    public static final CacheTrigger Initial = new CacheTrigger() {
        @Override
        public String toString() {
            return "Initial";
        }
    };
}
