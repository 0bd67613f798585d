/*
 * Kotlin one-argument function over failure-window map entries, fixed to a single clock reading so
 * one pruning pass judges every entry against the same instant; FailoverManager.pruneExpired hands
 * it to removeIf through PredicateAdapter.
 */
package app.line;

import kotlin.jvm.functions.Function1;

import app.runtime.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

/**
 * Matches failure windows whose block has already run out.
 */
public final class BlockedWindowFilter extends Lambda implements Function1 {

    public final long nowMs;

    public BlockedWindowFilter(long nowMs) {
        super(1);
        this.nowMs = nowMs;
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.checkNotNullParameter("<name for destructuring parameter 0>", entry);
        long blockedUntilMs = ((FailureWindow) entry.getValue()).blockedUntilMs;
        // A zero deadline never matches, so windows that never reached a block survive pruning.
        return blockedUntilMs > 0 && blockedUntilMs <= this.nowMs;
    }
}
