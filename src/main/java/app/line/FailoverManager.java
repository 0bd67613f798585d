/*
 * Tracks which base URL of a pool of API lines is active and moves between lines when requests
 * fail. onFailure counts network errors and 5xx responses per URL, blocks a URL for a minute after
 * its second counted failure, then calls failover, which rotates to the next unblocked line;
 * tryRecover returns to the pool's first line once a minute has passed since the last failover.
 * Every switch is persisted through LineStore, published in the volatile current field and pushed
 * to each registered ServiceHolder's client. failureWindows is changed only while this object's
 * lock is held.
 */
package app.line;

import app.runtime.Intrinsics;

import app.network.RetryingApiClient;
import app.network.ServiceHolder;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import retrofit2.HttpException;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class FailoverManager {

    public final LineStore store;
    /**
     * ServiceHolder entries; the copy-on-write set lets notifyListeners and updatePool iterate a
     * snapshot while entries are added or removed.
     */
    public final CopyOnWriteArraySet listeners;
    /**
     * Failure record per base URL string; entries leave through pruneExpired, tryRecover (the
     * current URL) and updatePool (URLs no longer in the pool).
     */
    public final LinkedHashMap failureWindows;
    public volatile LineState current;
    /**
     * Wall-clock millis of the latest failover; it starts at 0, so tryRecover's one-minute wait is
     * already met before any failover.
     */
    public volatile long lastFailoverAt;

    public FailoverManager(LineStore lineStore) {
        this.store = lineStore;
        this.listeners = new CopyOnWriteArraySet();
        this.failureWindows = new LinkedHashMap();
        this.current = lineStore.loadState();
    }

    /**
     * Not synchronized itself; onFailure, tryRecover and failover call it while holding the lock.
     */
    public final void pruneExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        ((Collection) this.failureWindows.entrySet()).removeIf(new PredicateAdapter(new BlockedWindowFilter(currentTimeMillis)));
    }

    /**
     * Sets the event's new base URL on each listener's RetryingApiClient; each listener must be a
     * ServiceHolder or the cast throws.
     */
    public final void notifyListeners(LineChangeEvent lineChangeEvent) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ServiceHolder serviceHolder = (ServiceHolder) it.next();
            RetryingApiClient retryingApiClient = serviceHolder.service;
            Intrinsics.checkNotNullParameter("this$0", retryingApiClient);
            retryingApiClient.setBaseUrl(lineChangeEvent.newBaseUrl);
        }
    }

    /**
     * Returns null and records nothing when the pool has at most one line, when the cause chain
     * holds no IOException or HttpException, or when the first HttpException reached is below 500.
     */
    public final synchronized LineChangeEvent onFailure(Throwable th) {
        if (this.current.linePool.size() <= 1) {
            return null;
        }
        // walk the cause chain until a network error or a server error is found
        while (th != null) {
            if (!(th instanceof IOException)) {
                if (!(th instanceof HttpException)) {
                    th = th.getCause();
                    continue;
                }
                // A client-side status ends the walk at once, so a deeper IOException behind it is
                // never counted.
                if (((HttpException) th).code() < 500) {
                    return null;
                }
            }
            pruneExpired();
            LinkedHashMap linkedHashMap = this.failureWindows;
            String str = this.current.currentBaseUrl;
            FailureWindow failureWindow = (FailureWindow) linkedHashMap.get(str);
            // The count rises by one and is capped at 2: a first failure stores (1, earlier
            // deadline or 0); a second stores (2, now + 60000 ms), blocking the URL for one
            // minute; each later failure restarts that minute.
            int count = (failureWindow != null ? failureWindow.failureCount : 0) + 1;
            int min = count > 2 ? 2 : count;
            long blockedUntilMs = min < 2 ? failureWindow != null ? failureWindow.blockedUntilMs : 0L : System.currentTimeMillis() + 60000;
            this.failureWindows.put(str, new FailureWindow(min, blockedUntilMs));
            // The switch happens on every counted failure; blocking only steers which line
            // failover picks.
            return failover();
        }
        return null;
    }

    /**
     * Drops the current URL's failure record, then switches to index 0 only if the active line is
     * not already index 0, at least 60 s have passed since the last failover and the first line is
     * not blocked; otherwise returns null.
     */
    public final synchronized LineChangeEvent tryRecover() {
        boolean blocked = false;
        pruneExpired();
        this.failureWindows.remove(this.current.currentBaseUrl);
        long currentTimeMillis = System.currentTimeMillis();
        if (this.current.currentIndex != 0 && currentTimeMillis - this.lastFailoverAt >= 60000) {
            String str = (String) CollectionsKt.first(this.current.linePool);
            FailureWindow failureWindow = (FailureWindow) this.failureWindows.get(str);
            if (failureWindow != null) {
                long nowMs = System.currentTimeMillis();
                long blockedUntilMs = failureWindow.blockedUntilMs;
                if (blockedUntilMs > nowMs) {
                    blocked = true;
                }
            }
            if (!blocked) {
                LineState lineState = this.current;
                LineStore lineStore = this.store;
                List loadPool = lineStore.loadPool();
                // The target is always index 0; coerceIn only checks it against the reloaded pool,
                // and the index is persisted before the state is replaced.
                int coerceIn = RangesKt.coerceIn(0, 0, CollectionsKt.getLastIndex(loadPool));
                lineStore.prefs.edit().putInt("line_index", coerceIn).apply();
                LineState recoveredState = new LineState(loadPool, coerceIn, (String) loadPool.get(coerceIn), lineStore.getExpiresAt());
                this.current = recoveredState;
                LineChangeEvent lineChangeEvent = new LineChangeEvent(lineState.currentBaseUrl, recoveredState.currentBaseUrl, lineState.currentIndex, coerceIn, loadPool, SwitchReason.RECOVERY_SWITCH);
                notifyListeners(lineChangeEvent);
                return lineChangeEvent;
            }
        }
        return null;
    }

    /**
     * Replaces the pool through LineStore.selectPool, drops failure records of URLs absent from
     * the new pool and sends the new base URL to every listener without building a
     * LineChangeEvent.
     */
    public final synchronized void updatePool(List list, Integer num, Long l) {
        Intrinsics.checkNotNullParameter("candidates", list);
        LineState lineState = this.current;
        LineStore lineStore = this.store;
        LineState selectPool = lineStore.selectPool(list, lineState.currentBaseUrl, num, l);
        // retainAll on the key view removes the matching map entries directly.
        this.failureWindows.keySet().retainAll(CollectionsKt.toSet(selectPool.linePool));
        this.current = selectPool;
        String oldBaseUrl = lineState.currentBaseUrl;
        String newBaseUrl = selectPool.currentBaseUrl;
        Intrinsics.checkNotNullParameter("oldBaseUrl", oldBaseUrl);
        Intrinsics.checkNotNullParameter("newBaseUrl", newBaseUrl);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ServiceHolder serviceHolder = (ServiceHolder) it.next();
            RetryingApiClient retryingApiClient = serviceHolder.service;
            Intrinsics.checkNotNullParameter("this$0", retryingApiClient);
            retryingApiClient.setBaseUrl(newBaseUrl);
        }
    }

    /**
     * Also synchronized on this; onFailure already holds the lock when it calls in, and Java
     * monitors are reentrant.
     */
    public final LineChangeEvent failover() {
        synchronized (this) {
            LineState lineState = this.current;
            int startIndex = lineState.currentIndex;
            pruneExpired();
            List list = this.current.linePool;
            int size = list.size();
            // the next line that is not blocked, else simply the one after the current
            int nextIndex = (startIndex + 1) % size;
            int step = 1;
            boolean blocked = false;
            if (1 <= size) {
                while (true) {
                    int candidate = (startIndex + step) % list.size();
                    FailureWindow failureWindow = (FailureWindow) this.failureWindows.get((String) list.get(candidate));
                    if (failureWindow != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (failureWindow.blockedUntilMs > currentTimeMillis) {
                            blocked = true;
                        }
                    }
                    if (!blocked) {
                        nextIndex = candidate;
                        break;
                    }
                    // At step == size the candidate is the current line itself, so it is
                    // considered last.
                    if (step == size) {
                        break;
                    }
                    step++;
                    blocked = false;
                }
            }
            LineStore lineStore = this.store;
            // The index chosen against current.linePool is applied to a freshly loaded pool and
            // clamped to its last index, so a shorter reloaded pool lands on its final line.
            List loadPool = lineStore.loadPool();
            int coerceIn = RangesKt.coerceIn(nextIndex, 0, CollectionsKt.getLastIndex(loadPool));
            lineStore.prefs.edit().putInt("line_index", coerceIn).apply();
            LineState switchedState = new LineState(loadPool, coerceIn, (String) loadPool.get(coerceIn), lineStore.getExpiresAt());
            this.current = switchedState;
            // Stamped after the switch; tryRecover measures its one-minute delay from here.
            this.lastFailoverAt = System.currentTimeMillis();
            LineChangeEvent lineChangeEvent = new LineChangeEvent(lineState.currentBaseUrl, switchedState.currentBaseUrl, lineState.currentIndex, coerceIn, loadPool, SwitchReason.FAILOVER_SWITCH);
            notifyListeners(lineChangeEvent);
            return lineChangeEvent;
        }
    }
}
