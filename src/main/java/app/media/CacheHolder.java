/*
 * One shared CostBoundedCache sized at the smaller of 167772160 and three quarters of the maximum
 * heap.
 */
package app.media;

public abstract class CacheHolder {

    public static final CostBoundedCache memoryCache = new CostBoundedCache(Math.min(167772160L, (Runtime.getRuntime().maxMemory() * 3) / 4));
}
