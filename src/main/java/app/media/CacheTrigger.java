package app.media;

/**
 * What media metadata was loaded for: a list page ({@link ListPageKey}) or a product detail
 * ({@link ProductDetail}); the source key of pending targets and of the ready-metadata cache.
 */
public abstract class CacheTrigger {
}
